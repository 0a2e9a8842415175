/*
 * Links the native ad card's fields to its children. The constructor finds six views by id and
 * stores them in the card, and unbind sets them back to null.
 */
package com.belvitec.eyes.features.training;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.nightmode.bluelightfilter.R;

public class TrainingNativeAdLayout_ViewBinding implements Unbinder {
  private TrainingNativeAdLayout target;

  @UiThread
  public TrainingNativeAdLayout_ViewBinding(TrainingNativeAdLayout target) {
    // The card is itself the root of its child views, so it serves as both the target and the
    // source of the search.
    this(target, target);
  }

  @UiThread
  public TrainingNativeAdLayout_ViewBinding(TrainingNativeAdLayout target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type. The
    // action view must be a SuperTextView, and the choice container can be any ViewGroup.
    target.ivAdIcon = Utils.findRequiredViewAsType(source, R.id.iv_training_ad_icon, "field 'ivAdIcon'", ImageView.class);
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_training_ad_title, "field 'tvAdTitle'", TextView.class);
    target.tvAdContent = Utils.findRequiredViewAsType(source, R.id.tv_training_ad_content, "field 'tvAdContent'", TextView.class);
    target.ivAdPoster = Utils.findRequiredViewAsType(source, R.id.iv_training_ad_poster, "field 'ivAdPoster'", ImageView.class);
    target.tvAdAction = Utils.findRequiredViewAsType(source, R.id.tv_training_ad_action, "field 'tvAdAction'", SuperTextView.class);
    target.vgAdChoiceContainer = Utils.findRequiredViewAsType(source, R.id.vg_training_ad_choice_container, "field 'vgAdChoiceContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingNativeAdLayout target = this.target;
    // Only one unbind is allowed, because the second one finds the target already gone and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdIcon = null;
    target.tvAdTitle = null;
    target.tvAdContent = null;
    target.ivAdPoster = null;
    target.tvAdAction = null;
    target.vgAdChoiceContainer = null;
  }
}
