/*
 * Binds MainFragment's animation and text views by id and attaches a debounced listener on the
 * color temperature container that forwards to onViewClicked. MainFragment creates it through
 * ButterKnife.bind in onCreateView and releases it in onDestroyView via unbind, which clears the
 * target, its three fields and the listener.
 */
package com.belvitec.eyes.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.nightmode.bluelightfilter.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * The container has no field on the fragment, so this reference exists only so unbind can detach
   * the listener.
   */
  private View viewColorTemperatureContainer;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_mode_image, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.tvModeName = Utils.findRequiredViewAsType(source, R.id.tv_mode_name, "field 'tvModeName'", TextView.class);
    target.tvModeColorTemperature = Utils.findRequiredViewAsType(source, R.id.tv_main_mode_color_temperature, "field 'tvModeColorTemperature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_main_mode_color_temperature_container, "method 'onViewClicked'");
    viewColorTemperatureContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws, so MainFragment must unbind once for each onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lottieAnimationView = null;
    target.tvModeName = null;
    target.tvModeColorTemperature = null;

    viewColorTemperatureContainer.setOnClickListener(null);
    viewColorTemperatureContainer = null;
  }
}
