/*
 * Fills SplashActivity's four view fields by id. The one-argument constructor searches the
 * activity's decor view, and unbind nulls the fields again.
 */
package com.belvitec.eyes.features.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nightmode.bluelightfilter.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws, quoting the field name, when the id is missing under source or the view
    // is not of the requested class.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_splash_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_splash_app_name, "field 'tvAppName'", TextView.class);
    target.vgContainer = Utils.findRequiredViewAsType(source, R.id.vg_splash_container, "field 'vgContainer'", ViewGroup.class);
    target.ivSplashMoon = Utils.findRequiredViewAsType(source, R.id.iv_splash_moon, "field 'ivSplashMoon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // After the first unbind the target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvAppName = null;
    target.vgContainer = null;
    target.ivSplashMoon = null;
  }
}
