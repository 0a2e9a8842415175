/*
 * Finds each view field of ProtectionStateFragment in the inflated source view by id, checking its
 * type. It also wires both settings icons to onViewClicked through debouncing listeners. unbind
 * reverses this by nulling the fields and removing the click listeners, and a second unbind throws
 * IllegalStateException. The constructor runs from ButterKnife.bind in onCreateDialog, and unbind
 * is called from onDestroyView.
 */
package com.belvitec.eyes.features.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.nightmode.bluelightfilter.R;

public class ProtectionStateFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind clears it first, and that is how a repeated unbind is detected.
   */
  private ProtectionStateFragment target;

  /**
   * The two click targets are kept only so unbind can remove their listeners.
   */
  private View stateSettingsView;

  private View stateSettings1View;

  @UiThread
  public ProtectionStateFragment_ViewBinding(final ProtectionStateFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is absent or the view has another type. A
    // layout change therefore surfaces at bind time rather than as a null field later.
    target.ivStateIcon = Utils.findRequiredViewAsType(source, R.id.iv_state_icon, "field 'ivStateIcon'", ImageView.class);
    target.tvStateTip = Utils.findRequiredViewAsType(source, R.id.tv_state_tip, "field 'tvStateTip'", TextView.class);
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_notification_ad_title, "field 'tvAdTitle'", TextView.class);
    target.tvAdContent = Utils.findRequiredViewAsType(source, R.id.tv_notification_ad_content, "field 'tvAdContent'", TextView.class);
    target.ivAdPoster = Utils.findRequiredViewAsType(source, R.id.iv_notification_ad_poster, "field 'ivAdPoster'", ImageView.class);
    target.tvAdAction = Utils.findRequiredViewAsType(source, R.id.tv_notification_ad_action, "field 'tvAdAction'", SuperTextView.class);
    target.vgAdChoiceContainer = Utils.findRequiredViewAsType(source, R.id.vg_notification_ad_choice_container, "field 'vgAdChoiceContainer'", ViewGroup.class);
    target.rlRootPanel = Utils.findRequiredViewAsType(source, R.id.rl_root_panel, "field 'rlRootPanel'", RelativeLayout.class);
    target.tvStateTip1 = Utils.findRequiredViewAsType(source, R.id.tv_state_tip_1, "field 'tvStateTip1'", TextView.class);
    target.flNoAdPanel = Utils.findRequiredViewAsType(source, R.id.fl_no_ad_panel, "field 'flNoAdPanel'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_state_settings, "method 'onViewClicked'");
    stateSettingsView = view;
    // The debouncing listener ignores further clicks until the current one is handled. This stops
    // a double tap from dismissing the dialog and starting MainActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_state_settings_1, "method 'onViewClicked'");
    stateSettings1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtectionStateFragment target = this.target;
    // Guards against a double unbind. target is nulled before the fields, so the binding counts as
    // cleared from this point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStateIcon = null;
    target.tvStateTip = null;
    target.tvAdTitle = null;
    target.tvAdContent = null;
    target.ivAdPoster = null;
    target.tvAdAction = null;
    target.vgAdChoiceContainer = null;
    target.rlRootPanel = null;
    target.tvStateTip1 = null;
    target.flNoAdPanel = null;

    // Removing the listeners drops their references to the fragment, which the anonymous classes
    // capture through target.
    stateSettingsView.setOnClickListener(null);
    stateSettingsView = null;
    stateSettings1View.setOnClickListener(null);
    stateSettings1View = null;
  }
}
