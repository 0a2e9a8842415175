/*
 * Connects TimingLayout's annotated fields and click handler to views in its hierarchy. The
 * constructor looks up each required view by id, casts it to the field's type, stores it in the
 * target, and gives the four clickable views a listener that calls onViewClicked. It keeps its own
 * references to those four views so that unbind can detach their listeners after clearing the
 * target's fields. unbind works once; a second call throws.
 */
package com.belvitec.eyes.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.nightmode.bluelightfilter.R;

public class TimingLayout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private TimingLayout target;

  private View timerContainerView;
  private View tvOnView;
  private View tvOffView;
  private View switchView;

  @UiThread
  public TimingLayout_ViewBinding(TimingLayout target) {
    // The layout is itself the view that contains its children, so it serves as the search root
    // too.
    this(target, target);
  }

  @UiThread
  public TimingLayout_ViewBinding(final TimingLayout target, View source) {
    this.target = target;

    // The description string names the field, and method if any, for the error raised when the id
    // is missing from the hierarchy.
    target.vgTimingContainer = Utils.findRequiredViewAsType(source, R.id.vg_timing_container, "field 'vgTimingContainer'", ViewGroup.class);
    View view = Utils.findRequiredView(source, R.id.vg_timing_timer_container, "field 'vgTimeContainer' and method 'onViewClicked'");
    // The same view found above is both cast into the field and given the click listener, so one
    // lookup serves both uses.
    target.vgTimeContainer = Utils.castView(view, R.id.vg_timing_timer_container, "field 'vgTimeContainer'", LinearLayout.class);
    timerContainerView = view;
    // ButterKnife's debouncing listener drops a rapid repeat click before forwarding it to the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.timeSettingPanel = Utils.findRequiredViewAsType(source, R.id.ll_time_setting_panel, "field 'timeSettingPanel'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_timing_timer_on, "field 'tvOn' and method 'onViewClicked'");
    target.tvOn = Utils.castView(view, R.id.tv_timing_timer_on, "field 'tvOn'", TextView.class);
    tvOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timing_timer_end, "field 'tvOff' and method 'onViewClicked'");
    target.tvOff = Utils.castView(view, R.id.tv_timing_timer_end, "field 'tvOff'", TextView.class);
    tvOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_timing_state, "field 'switchState' and method 'onViewClicked'");
    target.switchState = Utils.castView(view, R.id.switch_timing_state, "field 'switchState'", SwitchButton.class);
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // String fields are filled straight from resources, not from views.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strOn = res.getString(R.string.on);
    target.strOff = res.getString(R.string.off);
  }

  @CallSuper
  @Override
  public void unbind() {
    TimingLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field resets so that a repeated call hits the guard above.
    this.target = null;

    target.vgTimingContainer = null;
    target.vgTimeContainer = null;
    target.timeSettingPanel = null;
    target.tvOn = null;
    target.tvOff = null;
    target.switchState = null;

    // Removing each listener drops the anonymous class that holds the target, so the views no
    // longer keep the layout's handler reachable.
    timerContainerView.setOnClickListener(null);
    timerContainerView = null;
    tvOnView.setOnClickListener(null);
    tvOnView = null;
    tvOffView.setOnClickListener(null);
    tvOffView = null;
    switchView.setOnClickListener(null);
    switchView = null;
  }
}
