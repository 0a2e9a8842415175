/*
 * Binds TrainingActivity's sixteen view fields by id and routes clicks on five of them to its
 * onViewClicked. The one-argument constructor searches the activity's decor view. unbind nulls
 * every field, detaches the five click listeners and forgets the target, so a second call throws.
 */
package com.belvitec.eyes.features.training;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.coorchice.library.SuperTextView;
import com.nightmode.bluelightfilter.R;

public class TrainingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private TrainingActivity target;

  /**
   * The five clickable views are kept here so unbind can remove their listeners.
   */
  private View backButtonView;

  private View startButtonView;

  private View backListButtonView;

  private View changeButtonView;

  private View againButtonView;

  @UiThread
  public TrainingActivity_ViewBinding(TrainingActivity target) {
    // Binds against the whole window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainingActivity_ViewBinding(final TrainingActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are looked up and then cast in two steps, so the same view fills the field
    // and also gets the click listener.
    view = Utils.findRequiredView(source, R.id.iv_training_back, "field 'ivTrainingBack' and method 'onViewClicked'");
    target.ivTrainingBack = Utils.castView(view, R.id.iv_training_back, "field 'ivTrainingBack'", ImageView.class);
    backButtonView = view;
    // Every clickable view forwards to the same onViewClicked, which tells them apart by view id.
    // DebouncingOnClickListener lets a fast double tap through only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTrainingName = Utils.findRequiredViewAsType(source, R.id.tv_training_name, "field 'tvTrainingName'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_training_bg, "field 'ivBackground'", ImageView.class);
    target.lottieTrainingAnim = Utils.findRequiredViewAsType(source, R.id.lottie_training_anim, "field 'lottieTrainingAnim'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.stv_start_training, "field 'stvStartTraining' and method 'onViewClicked'");
    target.stvStartTraining = Utils.castView(view, R.id.stv_start_training, "field 'stvStartTraining'", SuperTextView.class);
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_back_training_list, "field 'stvBackTrainingList' and method 'onViewClicked'");
    target.stvBackTrainingList = Utils.castView(view, R.id.stv_back_training_list, "field 'stvBackTrainingList'", SuperTextView.class);
    backListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_change_training, "field 'stvChangeTraining' and method 'onViewClicked'");
    target.stvChangeTraining = Utils.castView(view, R.id.stv_change_training, "field 'stvChangeTraining'", SuperTextView.class);
    changeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_training_again, "field 'stvTrainingAgain' and method 'onViewClicked'");
    target.stvTrainingAgain = Utils.castView(view, R.id.stv_training_again, "field 'stvTrainingAgain'", SuperTextView.class);
    againButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are bound for field access only and get no listeners.
    target.llTrainingFailedPanel = Utils.findRequiredViewAsType(source, R.id.ll_training_failed_panel, "field 'llTrainingFailedPanel'", LinearLayout.class);
    target.tvTrainingTip = Utils.findRequiredViewAsType(source, R.id.tv_training_tip, "field 'tvTrainingTip'", TextView.class);
    target.flTrainingRootPanel = Utils.findRequiredViewAsType(source, R.id.fl_training_root_panel, "field 'flTrainingRootPanel'", FrameLayout.class);
    target.lottieTrainingFoundEyes = Utils.findRequiredViewAsType(source, R.id.lottie_training_found_eyes, "field 'lottieTrainingFoundEyes'", LottieAnimationView.class);
    target.flAnimPanel = Utils.findRequiredViewAsType(source, R.id.fl_anim_panel, "field 'flAnimPanel'", FrameLayout.class);
    target.llTrainingBottomPanel = Utils.findRequiredViewAsType(source, R.id.ll_training_bottom_panel, "field 'llTrainingBottomPanel'", LinearLayout.class);
    // Must be a TrainingNativeAdLayout, because resetTrainingState calls bindAd on it.
    target.facebookAdContainer = Utils.findRequiredViewAsType(source, R.id.training_ad_container, "field 'facebookAdContainer'", TrainingNativeAdLayout.class);
    target.textureCamera = Utils.findRequiredViewAsType(source, R.id.texture_camera, "field 'textureCamera'", TextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingActivity target = this.target;
    // Throws on a second unbind instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.ivTrainingBack = null;
    target.tvTrainingName = null;
    target.ivBackground = null;
    target.lottieTrainingAnim = null;
    target.stvStartTraining = null;
    target.stvBackTrainingList = null;
    target.stvChangeTraining = null;
    target.stvTrainingAgain = null;
    target.llTrainingFailedPanel = null;
    target.tvTrainingTip = null;
    target.flTrainingRootPanel = null;
    target.lottieTrainingFoundEyes = null;
    target.flAnimPanel = null;
    target.llTrainingBottomPanel = null;
    target.facebookAdContainer = null;
    target.textureCamera = null;

    // The anonymous listeners hold the activity, so removing them lets the views stop referencing
    // it.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    backListButtonView.setOnClickListener(null);
    backListButtonView = null;
    changeButtonView.setOnClickListener(null);
    changeButtonView = null;
    againButtonView.setOnClickListener(null);
    againButtonView = null;
  }
}
