/*
 * A dialog that shows whether eye protection is on, as stored under IS_OPEN_EYE_PROTECTION, next
 * to a native ad from the shared NotificationAdManager instance. onCreateDialog inflates and binds
 * the views, starts ad loading, then fills in the state text. The ad appears at once if one is
 * ready, or later through the manager's listener; an ad error reveals the no-ad panel instead.
 * Dismissal detaches the listener and finishes the host activity unless it is MainActivity.
 */
package com.belvitec.eyes.features.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.util.log.Logger;
import com.coorchice.library.SuperTextView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.nightmode.bluelightfilter.R;
import com.belvitec.eyes.features.main.MainActivity;
import com.belvitec.eyes.widget.SlantSweepAdjuster;
import com.belvitec.library.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtectionStateFragment extends DialogFragment {

    @BindView(R.id.iv_state_icon)
    ImageView ivStateIcon;
    @BindView(R.id.tv_state_tip)
    TextView tvStateTip;
    @BindView(R.id.tv_notification_ad_title)
    TextView tvAdTitle;
    @BindView(R.id.tv_notification_ad_content)
    TextView tvAdContent;
    @BindView(R.id.iv_notification_ad_poster)
    ImageView ivAdPoster;
    @BindView(R.id.tv_notification_ad_action)
    SuperTextView tvAdAction;
    @BindView(R.id.vg_notification_ad_choice_container)
    ViewGroup vgAdChoiceContainer;
    @BindView(R.id.rl_root_panel)
    RelativeLayout rlRootPanel;
    @BindView(R.id.tv_state_tip_1)
    TextView tvStateTip1;
    @BindView(R.id.fl_no_ad_panel)
    FrameLayout flNoAdPanel;

    /**
     * Returned by ButterKnife.bind in onCreateDialog and released in onDestroyView, which nulls
     * every bound view field.
     */
    Unbinder unbinder;
    /**
     * Optional fixed text from the "text" argument. When it is null or empty, the tips show the
     * on/off strings instead.
     */
    private String stateText;
    /**
     * Kept so onDismiss can clear the listener that loadNativeAd sets.
     */
    private NativeAdsManager adsManager;

    /**
     * The text travels in the arguments Bundle and is read back in onCreate, so it survives the
     * fragment being recreated.
     */
    public static ProtectionStateFragment newInstance(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        ProtectionStateFragment fragment = new ProtectionStateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadNativeAd() {
        // The shared manager may already hold an ad that NotificationAdManager.loadAd loaded
        // earlier.
        adsManager = NotificationAdManager.getInstance(getContext());

        // Set a listener so the app is notified if the ad is loaded and ready to be displayed
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Logger.log("notification ad loaded.");
                // A null result leaves whichever panel is currently visible.
                NativeAd nativeAd = adsManager.nextNativeAd();
                if (nativeAd != null) {
                    bindAd(nativeAd);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // Shows the fallback panel. bindAd hides it again if an ad arrives later.
                flNoAdPanel.setVisibility(View.VISIBLE);
            }
        });

        // Show an ad that is already available, otherwise request one
        NativeAd ad = adsManager.nextNativeAd();
        if (ad != null) {
            bindAd(ad);
        } else {
            Logger.log("notification ad is null.");
            adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        }
    }

    /**
     * Public so NotificationSwitchActivity can update a dialog that is already showing after it
     * toggles the flag. The guard turns calls made before binding, after unbinding or while the
     * activity finishes into no-ops.
     */
    public void refreshState() {
        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || ivStateIcon == null
                || tvStateTip == null) {
            return;
        }
        boolean isOpenProtection = PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false);
        ivStateIcon.setSelected(isOpenProtection);
        // For example, with no argument text and the flag true, both tips get the protection-on
        // string. With argument text, both show that text whatever the flag.
        if (TextUtils.isEmpty(stateText)) {
            tvStateTip.setText(isOpenProtection ? getString(R.string.eyes_protection_mode_on) : getString(R.string.eyes_protection_mode_off));
            tvStateTip1.setText(isOpenProtection ? getString(R.string.eyes_protection_mode_on) : getString(R.string.eyes_protection_mode_off));
        } else {
            tvStateTip.setText(stateText);
            tvStateTip1.setText(stateText);
        }
    }

    public void bindAd(NativeAd nativeAd) {
        // Hiding the no-ad panel first lets a success that comes after onAdError replace the
        // fallback.
        flNoAdPanel.setVisibility(View.GONE);
        tvAdTitle.setText(nativeAd.getAdTitle());
        tvAdContent.setText(nativeAd.getAdBody());
        tvAdAction.setText(nativeAd.getAdCallToAction());
        // Show the cover image
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), ivAdPoster);

        // Add the AdChoices icon
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        vgAdChoiceContainer.addView(adChoicesView);

        // Only these four views are passed as clickable for the ad. rlRootPanel is passed as the
        // container the ad registers.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ivAdPoster);
        clickableViews.add(tvAdTitle);
        clickableViews.add(tvAdContent);
        clickableViews.add(tvAdAction);
        // Register the ad view for interaction
        nativeAd.registerViewForInteraction(rlRootPanel, clickableViews);

        // Starts the SlantSweepAdjuster animation on the call-to-action view once the ad content
        // is in place.
        tvAdAction.addAdjuster(new SlantSweepAdjuster())
                .setAutoAdjust(true)
                .startAnim();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stateText = bundle.getString("text");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_protection_state, null);
        // Binding must come before loadNativeAd and refreshState, because both touch the view
        // fields. An ad that is already cached is bound synchronously inside loadNativeAd.
        unbinder = ButterKnife.bind(this, contentView);

        loadNativeAd();

        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(contentView).create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_round_8dp);

        // Fills the state views for the first show. Later toggles go through the public
        // refreshState call.
        refreshState();

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. After this, refreshState returns early at its guard.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (adsManager != null) {
            // Detaching the listener stops later load callbacks from reaching this fragment's
            // views. The manager itself is static and stays alive.
            adsManager.setListener(null);
        }

        Activity activity = getActivity();
        // Any host other than MainActivity, such as NotificationSwitchActivity, is finished with a
        // fade when the dialog closes. MainActivity stays open.
        if (activity != null && !(activity instanceof MainActivity)) {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 85% of the screen and the height wraps its content. For example, a
        // 1080-pixel-wide display gives 1080 * 0.85 = 918 pixels after the int cast. This is done
        // in onStart, once the dialog window exists.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick({R.id.iv_state_settings, R.id.iv_state_settings_1})
    public void onViewClicked(View view) {
        // Either settings icon closes the dialog, which may finish the host through onDismiss, and
        // then opens MainActivity.
        dismiss();
        MainActivity.start(getContext());
    }
}
