/*
 * Shows a timing row whose switch decides whether the start and end time panel is visible, and
 * forwards clicks to a single TimingListener. Child views are bound by ButterKnife in
 * onFinishInflate, so every method that touches them must be called after inflation. A click on
 * the row container flips the switch in code. A click on the switch relies on the switch's own
 * toggle. Both then refresh the panel and report the new state. setState and setTimes update the
 * display without calling the listener.
 */
package com.belvitec.eyes.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.nightmode.bluelightfilter.R;
import com.transitionseverywhere.TransitionManager;

public class TimingLayout extends LinearLayout {

    @BindString(R.string.on) String strOn;
    @BindString(R.string.off) String strOff;
    @BindView(R.id.vg_timing_container) ViewGroup vgTimingContainer;
    @BindView(R.id.vg_timing_timer_container) LinearLayout vgTimeContainer;
    @BindView(R.id.ll_time_setting_panel) ViewGroup timeSettingPanel;
    @BindView(R.id.tv_timing_timer_on) TextView tvOn;
    @BindView(R.id.tv_timing_timer_end) TextView tvOff;
    @BindView(R.id.switch_timing_state) SwitchButton switchState;

    private TimingListener listener;

    public TimingLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TimingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TimingLayout(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {}

    private void refreshPanel() {
        // The transition must begin before the visibility change so it captures the start state
        // and animates the panel appearing or collapsing.
        TransitionManager.beginDelayedTransition(vgTimingContainer);
        boolean checked = switchState.isChecked();
        timeSettingPanel.setVisibility(checked ? VISIBLE : GONE);
    }

    /**
     * Goes through the switch's click listener, so it reaches the same onViewClicked branch as a
     * tap and notifies the listener.
     */
    public void toggleSwitch() {
        switchState.performClick();
    }

    /**
     * Zero-pads each part to two digits when below 10: (7, 5) gives "07:05" and (12, 30) gives
     * "12:30". Larger values are appended as they are.
     */
    private String formatTime(int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);

        return builder.toString();
    }

    public void setTimes(int onHour, int onMinute, int offHour, int offMinute) {
        // Animating from the layout itself lets the label width changes from the new text
        // transition smoothly.
        TransitionManager.beginDelayedTransition(this);

        String startTime = formatTime(onHour, onMinute);
        String endTime = formatTime(offHour, offMinute);
        tvOn.setText(getContext().getString(R.string.timing_on, startTime));
        tvOff.setText(getContext().getString(R.string.timing_off, endTime));
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding fills the @BindView fields and wires the @OnClick handler. Before this point
        // every view field is null.
        ButterKnife.bind(this);
    }

    @OnClick({
        R.id.vg_timing_timer_container,
        R.id.tv_timing_timer_on,
        R.id.tv_timing_timer_end,
        R.id.switch_timing_state
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vg_timing_timer_container:
                // A row click does not toggle the switch on its own, so the new state is computed
                // and set here before it is reported.
                boolean nextState = !switchState.isChecked();
                switchState.setChecked(nextState);
                refreshPanel();
                // The listener is optional; without one, clicks still update the switch and the
                // panel.
                if (listener != null) {
                    listener.onStateChanged(nextState);
                }
                break;
            case R.id.tv_timing_timer_on:
                if (listener != null) {
                    listener.onTimerOnClicked();
                }
                break;
            case R.id.tv_timing_timer_end:
                if (listener != null) {
                    listener.onTimerEndClicked();
                }
                break;
            case R.id.switch_timing_state:
                // the switch has already toggled itself
                nextState = switchState.isChecked();
                refreshPanel();
                if (listener != null) {
                    listener.onStateChanged(nextState);
                }
                break;
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setEventListener(TimingListener listener) {
        this.listener = listener;
    }

    /**
     * Reflects a state held elsewhere without calling onStateChanged, so restoring state does not
     * echo back to the listener.
     */
    public void setState(boolean checked) {
        switchState.setChecked(checked);
        refreshPanel();
    }

    public interface TimingListener {
        void onStateChanged(boolean checked);

        void onTimerOnClicked();

        void onTimerEndClicked();
    }
}
