/*
 * Connects a training list row's holder to its layout. The constructor looks up four views by id
 * in the row and stores them in the holder's fields, and unbind clears those fields again.
 */
package com.belvitec.eyes.features.training;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nightmode.bluelightfilter.R;

public class TrainingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrainingAdapter.ViewHolder target;

  @UiThread
  public TrainingAdapter$ViewHolder_ViewBinding(TrainingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the row or the
    // view has another type, so the row layout must contain all four.
    target.tvTrainingName = Utils.findRequiredViewAsType(source, R.id.tv_training_name, "field 'tvTrainingName'", TextView.class);
    target.tvTrainingTip = Utils.findRequiredViewAsType(source, R.id.tv_training_tip, "field 'tvTrainingTip'", TextView.class);
    target.ivTrainingImg = Utils.findRequiredViewAsType(source, R.id.iv_training_img, "field 'ivTrainingImg'", ImageView.class);
    target.cvTrainingPanel = Utils.findRequiredViewAsType(source, R.id.cv_training_panel, "field 'cvTrainingPanel'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTrainingName = null;
    target.tvTrainingTip = null;
    target.ivTrainingImg = null;
    target.cvTrainingPanel = null;
  }
}
