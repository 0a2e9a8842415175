/*
 * Fills ExplanationActivity's annotated fields and its close click by looking up views by id under
 * a root view, and undoes this in unbind. The one-argument constructor uses the window decor view
 * as the root, so it needs the content view to be set first. A debouncing listener forwards clicks
 * to onViewClicked.
 */
package com.belvitec.eyes.features.explanation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nightmode.bluelightfilter.R;
import com.rd.PageIndicatorView;

public class ExplanationActivity_ViewBinding implements Unbinder {
  private ExplanationActivity target;

  /**
   * The view is kept so unbind can detach its click listener.
   */
  private View closeView;

  @UiThread
  public ExplanationActivity_ViewBinding(ExplanationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExplanationActivity_ViewBinding(final ExplanationActivity target, View source) {
    this.target = target;

    View view;
    // This throws if the id is missing from the root or the view is not a ViewPager.
    target.vpExplanationPager = Utils.findRequiredViewAsType(source, R.id.explanation_view_pager, "field 'vpExplanationPager'", ViewPager.class);
    target.explanationPagerIndicator = Utils.findRequiredViewAsType(source, R.id.explanation_pager_indicator, "field 'explanationPagerIndicator'", PageIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.iv_explanation_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplanationActivity target = this.target;
    // Unbinding may happen only once, because target is nulled just below and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpExplanationPager = null;
    target.explanationPagerIndicator = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
