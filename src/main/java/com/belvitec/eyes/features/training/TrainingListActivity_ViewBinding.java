/*
 * Ties the training list screen to its layout. It finds the list and background views by id and
 * routes the back button's clicks to onViewClicked, and unbind later undoes both.
 */
package com.belvitec.eyes.features.training;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nightmode.bluelightfilter.R;

public class TrainingListActivity_ViewBinding implements Unbinder {
  private TrainingListActivity target;

  private View backView;

  @UiThread
  public TrainingListActivity_ViewBinding(TrainingListActivity target) {
    // With no explicit root, the lookup searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainingListActivity_ViewBinding(final TrainingListActivity target, View source) {
    this.target = target;

    View view;
    target.rvTrainingList = Utils.findRequiredViewAsType(source, R.id.rv_training_list, "field 'rvTrainingList'", RecyclerView.class);
    target.ivTrainingListBg = Utils.findRequiredViewAsType(source, R.id.iv_training_list_bg, "field 'ivTrainingListBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_training_back, "method 'onViewClicked'");
    // Kept so unbind can remove the click listener installed below.
    backView = view;
    // The debouncing listener ignores clicks that follow too closely after one it has just
    // handled, so a quick double tap reaches finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingListActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTrainingList = null;
    target.ivTrainingListBg = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
