/*
 * Connects MainActivity's view fields and click handling to the views found under a root view. The
 * constructor looks up each id and casts it into the matching target field. For clickable views it
 * also keeps the view here and attaches a debounced listener that forwards to
 * target.onViewClicked, which tells views apart by id. unbind undoes all of this: it drops the
 * target, nulls every bound field on it and detaches every listener, and it may run only once per
 * binding.
 */
package com.belvitec.eyes.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.kyleduo.switchbutton.SwitchButton;
import com.nightmode.bluelightfilter.R;
import com.rd.PageIndicatorView;
import com.belvitec.eyes.widget.ParallelView;
import com.belvitec.eyes.widget.TimingLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind sets it to null and treats a null here as an
   * already cleared binding.
   */
  private MainActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can detach its listener; several of
   * them, such as the navigation rows, have no field on the target, so this is the only reference
   * held.
   */
  private View viewTurnOn;

  private View viewPauseMinute;

  private View viewStopProtection;

  private View viewSwitchOpenProtection;

  private View viewSwitchFatigueReminder;

  private View viewSwitchNotification;

  private View viewLottieEnterTraining;

  private View viewNavExercise;

  private View viewOpenDrawer;

  private View viewToolbarGallery;

  private View viewNavOpenProtection;

  private View viewNavNotification;

  private View viewNavFatigueReminder;

  private View viewNavPermission;

  private View viewNavHowItWork;

  private View viewNavRate;

  private View viewNavShare;

  /**
   * Uses the window's decor view as the search root, so it must be called after the activity's
   * content view is set, or the required lookups fail.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for every clickable view in turn before its reference is copied into the matching
    // field.
    View view;
    // The lookup both finds the view and casts it; the quoted description only appears in the
    // error raised when the id is missing or has the wrong type.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", PageIndicatorView.class);
    // Clickable views are fetched untyped first so the same object can be cast into the target
    // field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_turn_on, "field 'tvTurnOn' and method 'onViewClicked'");
    target.tvTurnOn = Utils.castView(view, R.id.tv_turn_on, "field 'tvTurnOn'", TextView.class);
    viewTurnOn = view;
    // The debouncing listener ignores further clicks on any view using it until a runnable posted
    // to the view re-enables them, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same handler with the clicked view, so MainActivity must branch
        // on the view id.
        target.onViewClicked(v);
      }
    });
    // The same four steps repeat for each clickable field: find, cast into the target, remember,
    // attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_pause_minute, "field 'tvPauseMinute' and method 'onViewClicked'");
    target.tvPauseMinute = Utils.castView(view, R.id.tv_pause_minute, "field 'tvPauseMinute'", TextView.class);
    viewPauseMinute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stop_protection, "field 'tvStopProtection' and method 'onViewClicked'");
    target.tvStopProtection = Utils.castView(view, R.id.tv_stop_protection, "field 'tvStopProtection'", TextView.class);
    viewStopProtection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The switches also route their clicks to onViewClicked through this listener, in the same way
    // as the text views.
    view = Utils.findRequiredView(source, R.id.switch_main_nav_open_protection, "field 'switchMainNavOpenProtection' and method 'onViewClicked'");
    target.switchMainNavOpenProtection = Utils.castView(view, R.id.switch_main_nav_open_protection, "field 'switchMainNavOpenProtection'", SwitchButton.class);
    viewSwitchOpenProtection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_main_nav_fatigue_reminder, "field 'switchMainNavFatigueReminder' and method 'onViewClicked'");
    target.switchMainNavFatigueReminder = Utils.castView(view, R.id.switch_main_nav_fatigue_reminder, "field 'switchMainNavFatigueReminder'", SwitchButton.class);
    viewSwitchFatigueReminder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click binding are only looked up and cast; no listener is attached and nothing
    // is stored here for them.
    target.vgTimingContainer = Utils.findRequiredViewAsType(source, R.id.vg_timing_container, "field 'vgTimingContainer'", TimingLayout.class);
    view = Utils.findRequiredView(source, R.id.switch_main_nav_notification, "field 'switchMainNavNotification' and method 'onViewClicked'");
    target.switchMainNavNotification = Utils.castView(view, R.id.switch_main_nav_notification, "field 'switchMainNavNotification'", SwitchButton.class);
    viewSwitchNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMainAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_main_app_version, "field 'tvMainAppVersion'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_main, "field 'drawerLayout'", DrawerLayout.class);
    target.seekbarStrength = Utils.findRequiredViewAsType(source, R.id.seekbar_main_mode_strength, "field 'seekbarStrength'", SeekBar.class);
    target.seekbarDarkness = Utils.findRequiredViewAsType(source, R.id.seekbar_main_mode_darkness, "field 'seekbarDarkness'", SeekBar.class);
    target.mainParallelBg = Utils.findRequiredViewAsType(source, R.id.main_parallel_bg, "field 'mainParallelBg'", ParallelView.class);
    target.llBtnsContainer = Utils.findRequiredViewAsType(source, R.id.ll_btns_container, "field 'llBtnsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lottie_enter_training, "field 'lottieEnterTraining' and method 'onViewClicked'");
    target.lottieEnterTraining = Utils.castView(view, R.id.lottie_enter_training, "field 'lottieEnterTraining'", LottieAnimationView.class);
    viewLottieEnterTraining = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on, views have a click binding but no target field, so only the local reference is
    // kept.
    view = Utils.findRequiredView(source, R.id.vg_main_nav_exercice, "method 'onViewClicked'");
    viewNavExercise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_open_drawer_1, "method 'onViewClicked'");
    viewOpenDrawer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_gallery, "method 'onViewClicked'");
    viewToolbarGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_main_nav_open_protection, "method 'onViewClicked'");
    viewNavOpenProtection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_main_nav_notification, "method 'onViewClicked'");
    viewNavNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_main_nav_fatigue_reminder, "method 'onViewClicked'");
    viewNavFatigueReminder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_main_nav_permission, "method 'onViewClicked'");
    viewNavPermission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_main_nav_how_it_work, "method 'onViewClicked'");
    viewNavHowItWork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_main_nav_rate, "method 'onViewClicked'");
    viewNavRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_main_nav_share, "method 'onViewClicked'");
    viewNavShare = view;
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
    MainActivity target = this.target;
    // Throws on a second call, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a repeated call fails at the check above instead of touching
    // the views again.
    this.target = null;

    // Nulling the target's fields stops the activity from holding on to views of a layout that is
    // being torn down.
    target.viewpager = null;
    target.pagerIndicator = null;
    target.tvTurnOn = null;
    target.tvPauseMinute = null;
    target.tvStopProtection = null;
    target.switchMainNavOpenProtection = null;
    target.switchMainNavFatigueReminder = null;
    target.vgTimingContainer = null;
    target.switchMainNavNotification = null;
    target.tvMainAppVersion = null;
    target.drawerLayout = null;
    target.seekbarStrength = null;
    target.seekbarDarkness = null;
    target.mainParallelBg = null;
    target.llBtnsContainer = null;
    target.lottieEnterTraining = null;

    // Each forwarding listener captures target, so removing it from the view breaks the path from
    // the view back to the activity; the local reference is then dropped as well.
    viewTurnOn.setOnClickListener(null);
    viewTurnOn = null;
    viewPauseMinute.setOnClickListener(null);
    viewPauseMinute = null;
    viewStopProtection.setOnClickListener(null);
    viewStopProtection = null;
    viewSwitchOpenProtection.setOnClickListener(null);
    viewSwitchOpenProtection = null;
    viewSwitchFatigueReminder.setOnClickListener(null);
    viewSwitchFatigueReminder = null;
    viewSwitchNotification.setOnClickListener(null);
    viewSwitchNotification = null;
    viewLottieEnterTraining.setOnClickListener(null);
    viewLottieEnterTraining = null;
    viewNavExercise.setOnClickListener(null);
    viewNavExercise = null;
    viewOpenDrawer.setOnClickListener(null);
    viewOpenDrawer = null;
    viewToolbarGallery.setOnClickListener(null);
    viewToolbarGallery = null;
    viewNavOpenProtection.setOnClickListener(null);
    viewNavOpenProtection = null;
    viewNavNotification.setOnClickListener(null);
    viewNavNotification = null;
    viewNavFatigueReminder.setOnClickListener(null);
    viewNavFatigueReminder = null;
    viewNavPermission.setOnClickListener(null);
    viewNavPermission = null;
    viewNavHowItWork.setOnClickListener(null);
    viewNavHowItWork = null;
    viewNavRate.setOnClickListener(null);
    viewNavRate = null;
    viewNavShare.setOnClickListener(null);
    viewNavShare = null;
  }
}
