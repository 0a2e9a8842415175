/*
 * Main screen of a screen-filter app: it turns the overlay on or off, pauses it for 60 seconds,
 * picks a color page, tunes strength and darkness, sets a daily on/off schedule and swaps the
 * background image. Settings live in PrefsUtils under string keys, and changes that affect the
 * overlay are announced by posting LayerConfigEvent on EventBus. onCreate binds views and
 * registers on EventBus, then routes the launch intent through onNewIntent, which starts
 * LayerService and runs initViews. onPostResume then redraws the buttons from the saved flag and
 * the permission check. The pause countdown shares the pausing flag and pauseDisposable with
 * updateProtectionUi and cancelPause.
 */
package com.belvitec.eyes.features.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.kyleduo.switchbutton.SwitchButton;
import com.util.log.Logger;
import com.nightmode.bluelightfilter.R;
import com.rd.PageIndicatorView;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;
import com.ue.permissionmanager.utils.PermissionSettings;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.belvitec.eyes.BackgroundHelper;
import com.belvitec.eyes.features.gallery.GalleryDialog;
import com.belvitec.eyes.features.notification.NotificationAdManager;
import com.belvitec.eyes.features.notification.ProtectionStateFragment;
import com.belvitec.eyes.features.receiver.TimingReceiver;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.eyes.features.training.TrainingListActivity;
import com.belvitec.eyes.holder.LayerConfigEvent;
import com.belvitec.eyes.holder.AnimPlayEvent;
import com.belvitec.eyes.holder.NotificationSettingsEvent;
import com.belvitec.eyes.holder.TimingEvent;
import com.belvitec.eyes.model.AccumulateInfo;
import com.belvitec.eyes.model.TimingInfo;
import com.belvitec.eyes.widget.ParallelView;
import com.belvitec.eyes.widget.TimingLayout;
import com.belvitec.library.gson.GsonProvider;
import com.belvitec.library.util.BackPressGuard;
import com.belvitec.library.util.CleanupUtils;
import com.belvitec.library.util.ClickFilter;
import com.belvitec.library.util.PrefsUtils;
import com.belvitec.library.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on EventBus from onCreate until onDestroy, so onTimingChanged only receives
 * TimingEvent in that window, always on the main thread.
 */
public class MainActivity extends AppCompatActivity {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.pager_indicator)
    PageIndicatorView pagerIndicator;
    @BindView(R.id.tv_turn_on)
    TextView tvTurnOn;
    @BindView(R.id.tv_pause_minute)
    TextView tvPauseMinute;
    @BindView(R.id.tv_stop_protection)
    TextView tvStopProtection;
    @BindView(R.id.switch_main_nav_open_protection)
    SwitchButton switchMainNavOpenProtection;
    @BindView(R.id.switch_main_nav_notification)
    SwitchButton switchMainNavNotification;
    @BindView(R.id.switch_main_nav_fatigue_reminder)
    SwitchButton switchMainNavFatigueReminder;
    @BindView(R.id.lottie_enter_training)
    LottieAnimationView lottieEnterTraining;
    @BindView(R.id.drawer_main)
    DrawerLayout drawerLayout;
    @BindView(R.id.tv_main_app_version)
    TextView tvMainAppVersion;
    @BindView(R.id.vg_timing_container)
    TimingLayout vgTimingContainer;
    @BindView(R.id.seekbar_main_mode_strength)
    SeekBar seekbarStrength;
    @BindView(R.id.seekbar_main_mode_darkness)
    SeekBar seekbarDarkness;

    @BindView(R.id.main_parallel_bg)
    ParallelView mainParallelBg;

    @BindView(R.id.ll_btns_container)
    LinearLayout llBtnsContainer;

    /**
     * Replaced on each loadNativeAd call. showProtectionTip reads it and acts only once
     * isAdLoaded() is true.
     */
    private NativeAd nativeAd;

    /**
     * Subscription of the 60-second pause countdown. While it is non-null and not disposed,
     * cancelPause treats a pause as running.
     */
    private Disposable pauseDisposable;
    /**
     * True from startPause until the countdown ends or cancelPause runs. When protection is
     * closed, it picks the Pause-plus-Stop layout over the Turn On layout.
     */
    private boolean pausing = false;

    /**
     * In-memory copy of the TIMING_INFO JSON. Each edit writes the whole object back, so fields
     * set earlier are preserved.
     */
    private TimingInfo timingInfo;

    /**
     * Last saved background path. The gallery restores it on dismiss, undoing unsaved previews.
     */
    private String backgroundPath;

    /**
     * Wires the pager, switches, timing row and sliders and restores their saved values. It runs
     * from onNewIntent, so it runs again for every new intent.
     */
    private void initViews() {
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        pagerIndicator.setViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateParallax(position);
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is the chosen filter color. It is saved first, so the
                // LayerConfigEvent that updateProtectionUi(true) posts comes after the new index
                // is stored.
                PrefsUtils.putInt("SELECTED_COLOR_INDEX", position);
                if (switchMainNavOpenProtection.isChecked()) {
                    updateProtectionUi(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Defaults to the first page. The indicator is set explicitly so it matches the restored
        // page.
        int selectedColorIndex = PrefsUtils.getInt("SELECTED_COLOR_INDEX", 0);
        viewpager.setCurrentItem(selectedColorIndex);
        // Keeps up to five pages on each side of the current one attached, so swiping between
        // colors does not rebuild them.
        viewpager.setOffscreenPageLimit(5);
        pagerIndicator.setSelection(selectedColorIndex);

        // Both drawer switches count as on when nothing has been saved yet.
        boolean isOpenNoti = PrefsUtils.getBoolean("IS_OPEN_NOTI_BAR", true);
        switchMainNavNotification.setChecked(isOpenNoti);

        boolean isOpenFatigue = PrefsUtils.getBoolean("IS_OPEN_FATIGUE_REMINDER", true);
        switchMainNavFatigueReminder.setChecked(isOpenFatigue);

        // On first run loadTimingInfo also writes its defaults, so this object and prefs agree
        // from the start.
        timingInfo = loadTimingInfo();
        vgTimingContainer.setState(timingInfo.isOpen);
        vgTimingContainer.setTimes(timingInfo.onHour, timingInfo.onMinute,
            timingInfo.offHour, timingInfo.offMinute);
        vgTimingContainer.setEventListener(new TimingLayout.TimingListener() {
            @Override
            public void onTimerOnClicked() {
                // Skips the picker while the activity is finishing, since showing a dialog then
                // has no screen to attach to.
                if (!isFinishing()) {
                    TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            // Only the on time changes here. The state is saved and the view
                            // refreshed, then only the on alarm is rescheduled, and the off alarm
                            // keeps its own PendingIntent.
                            timingInfo.onHour = hourOfDay;
                            timingInfo.onMinute = minute;

                            PrefsUtils.putString("TIMING_INFO",
                                GsonProvider.getGson().toJson(timingInfo));

                            vgTimingContainer.setTimes(timingInfo.onHour, timingInfo.onMinute,
                                timingInfo.offHour, timingInfo.offMinute);

                            scheduleTiming(MainActivity.this, "com.belvitec.eyes.timing.action.on", timingInfo.onHour,
                                timingInfo.onMinute);
                        }
                    }, timingInfo.onHour, timingInfo.onMinute, true)
                        .show(getFragmentManager(), "TimePickerDialog-On");
                }
            }

            @Override
            public void onStateChanged(boolean isOpen) {
                // Writes only on a real change, so a repeated callback with the same state does
                // not rewrite prefs.
                if (timingInfo.isOpen != isOpen) {
                    timingInfo.isOpen = isOpen;
                    PrefsUtils.putString("TIMING_INFO",
                        GsonProvider.getGson().toJson(timingInfo));
                }
            }

            @Override
            public void onTimerEndClicked() {
                if (!isFinishing()) {
                    TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            // Mirror of the on-time handler, but for the off time and the off
                            // action's alarm.
                            timingInfo.offHour = hourOfDay;
                            timingInfo.offMinute = minute;

                            PrefsUtils.putString("TIMING_INFO",
                                GsonProvider.getGson().toJson(timingInfo));

                            vgTimingContainer.setTimes(timingInfo.onHour, timingInfo.onMinute,
                                timingInfo.offHour, timingInfo.offMinute);

                            scheduleTiming(MainActivity.this, "com.belvitec.eyes.timing.action.off",
                                timingInfo.offHour, timingInfo.offMinute);
                        }
                    }, timingInfo.offHour, timingInfo.offMinute, true)
                        .show(getFragmentManager(), "TimePickerDialog-Off");
                }
            }
        });

        // Strength ranges 0..75 with default 50. The listener is attached after setProgress, so
        // restoring the saved value does not push it back through setStrength.
        int crrStrength = PrefsUtils.getInt("STRENGTH", 50);
        seekbarStrength.setMax(75);
        seekbarStrength.setProgress(crrStrength);
        seekbarStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setStrength(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Darkness ranges 0..80 with default 0, restored the same way as strength before its
        // listener is attached.
        int crrDarkness = PrefsUtils.getInt("DARKNESS", 0);
        seekbarDarkness.setMax(80);
        seekbarDarkness.setProgress(crrDarkness);
        seekbarDarkness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                setDarkness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tvMainAppVersion.setText(getString(R.string.app_version, "2.7.0"));

        // Runs on every initViews call, so each new intent starts a fresh ad load.
        loadNativeAd();
    }

    /**
     * Derives the fraction within the current page from the pager's scrollX rather than the
     * callback's offset. Example: width 1080 and scrollX 1620 give moveDelta 540 and 0.5. A
     * negative scrollX of -270 gives -270 + 1080 = 810, so 0.75. With width 0, before layout,
     * nothing is updated, which avoids a division by zero.
     */
    private void updateParallax(int position) {
        if (viewpager.getWidth() != 0) {
            int moveDelta = viewpager.getScrollX() % viewpager.getWidth();
            float positionOffsetFixed;
            if (moveDelta < 0) {
                positionOffsetFixed = moveDelta + viewpager.getWidth();
                positionOffsetFixed = (positionOffsetFixed * 1.0f / viewpager.getWidth());
            } else {
                positionOffsetFixed = moveDelta * 1.0f / viewpager.getWidth();
            }

            mainParallelBg.updateOffset(position, positionOffsetFixed);
        }
    }

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * The extra set here is read back in onNewIntent to decide whether to show the permission tip.
     */
    public static void start(Context context, boolean needShowExplanation) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("PARAM_SHOW_PERMISSION_TIP", needShowExplanation);
        context.startActivity(starter);
    }

    /**
     * Offers a rating on the 2nd, 6th and 10th counted day of use, and only while HAD_RATED is
     * still false.
     */
    private void maybeShowRateDialog(AccumulateInfo info) {
        if ((info.accumulateDays == 2 || info.accumulateDays == 6 || info.accumulateDays == 10)
                && !PrefsUtils.getBoolean("HAD_RATED", false)) {
            showRateDialog();
        }
    }

    /**
     * Null or empty paths are ignored. Paths starting with "file" are parsed into a Uri, and any
     * other path is passed to Glide as a plain string. After the bitmap arrives, the parallax is
     * refreshed so the image lines up with the current page.
     */
    private void loadBackground(String backgroundPath) {
        if (!TextUtils.isEmpty(backgroundPath)) {
            Object uri = backgroundPath;
            if (backgroundPath.startsWith("file")) {
                uri = Uri.parse(backgroundPath);
            }
            Glide.with(MainActivity.this).load(uri)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        mainParallelBg.setBitmap(bitmap, 6);
                        updateParallax(viewpager.getCurrentItem());
                    }
                });
        }
    }

    /**
     * When opening, the saved flag takes the permission result, so without permission it stays
     * false and the tip is shown. When closing, the user is offered the schedule only if timing is
     * off.
     */
    private void setEyeProtection(boolean isOpen) {
        if (isOpen) {
            // 24 is the app-op code of the draw-over-other-apps permission
            boolean canStart = PermissionSettings.isPermissionGranted(MainActivity.this, 24, "");

            PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", canStart);
            updateProtectionUi(canStart);
            if (!canStart) {
                showPermissionTip();
            }
        } else {
            PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", false);
            updateProtectionUi(false);
            if (!timingInfo.isOpen) {
                showTimingReminder();
            }
        }
    }

    /**
     * Counts the distinct days the screen is opened. Today's yyyy-MM-dd string is compared to
     * lastSavedDate. On the first call of a new day the counter grows by one and is saved. Later
     * calls that same day return the stored count unchanged.
     */
    private AccumulateInfo loadAccumulateInfo() {
        AccumulateInfo info;
        String accumulateInfoJson = PrefsUtils.getString("ACCUMULATE_INFO", "");
        if (TextUtils.isEmpty(accumulateInfoJson)) {
            info = new AccumulateInfo();
        } else {
            info = GsonProvider.getGson().fromJson(accumulateInfoJson, AccumulateInfo.class);
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Logger.log("crr locale = " + Locale.getDefault());
        String date = sdf.format(cal.getTime());
        if (!date.equals(info.lastSavedDate)) {
            info.lastSavedDate = date;
            info.accumulateDays++;
            PrefsUtils.putString("ACCUMULATE_INFO", GsonProvider.getGson().toJson(info));
        }
        return info;
    }

    /**
     * With nothing saved it builds the default schedule: on at 22:00, off at 07:00, switched on.
     * It saves that at once, so later reads parse the same values back. It does not schedule
     * alarms itself.
     */
    @CheckResult
    private static TimingInfo loadTimingInfo() {
        TimingInfo timeInfo;
        String timingInfoJson = PrefsUtils.getString("TIMING_INFO", "");
        if (TextUtils.isEmpty(timingInfoJson)) {
            timeInfo = new TimingInfo();
            timeInfo.isOpen = true;
            timeInfo.onHour = 22;
            timeInfo.onMinute = 0;
            timeInfo.offHour = 7;
            timeInfo.offMinute = 0;
            PrefsUtils.putString("TIMING_INFO", GsonProvider.getGson().toJson(timeInfo));
        } else {
            timeInfo = GsonProvider.getGson().fromJson(timingInfoJson, TimingInfo.class);
        }
        return timeInfo;
    }

    /**
     * Null until the first setStrength call. It is filled inside the Observable's subscribe
     * callback.
     */
    private ObservableEmitter<Integer> strengthEmitter;

    /**
     * The first call builds the stream, and its subscribe stores the emitter in the field. Every
     * later call pushes into that same emitter, so all slider values pass through one pipeline.
     * That pipeline ends on the main thread with a prefs write and a LayerConfigEvent post.
     */
    private void setStrength(final int crrValue) {
        // subscribe() in the next lines runs the create callback synchronously, so the field is
        // set before this call returns. With the 200 ms debounce, only the last value after a
        // quiet gap is saved. For example, a fast drag through 10, 25 and 40 writes only 40.
        if (strengthEmitter == null) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    strengthEmitter = emitter;
                    emitter.onNext(crrValue);
                }
            }).debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer strength) throws Exception {
                        PrefsUtils.putInt("STRENGTH", strength);
                        EventBus.getDefault().post(new LayerConfigEvent());
                    }
                });
        } else {
            strengthEmitter.onNext(crrValue);
        }
    }

    /**
     * Same lazily built, debounced pipeline as strength, but it saves under DARKNESS.
     */
    private ObservableEmitter<Integer> darknessEmitter;

    private void setDarkness(final int crrValue) {
        if (darknessEmitter == null) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    darknessEmitter = emitter;
                    emitter.onNext(crrValue);
                }
            }).debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer darkness) throws Exception {
                        PrefsUtils.putInt("DARKNESS", darkness);
                        EventBus.getDefault().post(new LayerConfigEvent());
                    }
                });
        } else {
            darknessEmitter.onNext(crrValue);
        }
    }

    /**
     * Sets a daily repeating wakeup alarm at the next hour:minute (today, or tomorrow once that
     * time has passed), with seconds and millis zeroed, repeating every day. The on and off alarms
     * share request code 1 but differ in action, so they stay separate PendingIntents.
     * FLAG_CANCEL_CURRENT replaces any earlier alarm with the same action.
     */
    private static void scheduleTiming(Context context, String action, int hour, int minute) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
        Intent intent = new Intent(context, TimingReceiver.class);
        intent.setAction(action);

        pendingIntent = PendingIntent.getBroadcast(context, 1, intent,
            PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: a request for 22:00 made at 23:00 is first set to today's 22:00, which has
        // passed, so it moves to tomorrow's 22:00. A request for the current minute already has
        // seconds zeroed and is in the past, so it also moves a day ahead.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
            AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Shows one of three button layouts. When open, Pause and Stop are shown and any pause is
     * cancelled. When closed while pausing, Pause (with the turn-on background) and Stop are
     * shown. When closed otherwise, only Turn On is shown. The transition must begin before the
     * visibility changes so that they animate. The drawer switch is synced, and LayerConfigEvent is
     * posted on every call, even when nothing changed.
     */
    private void updateProtectionUi(boolean open) {
        // Buttons scale up from 80% of their size while fading. The transition targets
        // llBtnsContainer, so only that group animates.
        TransitionSet transitionSet = new TransitionSet()
            .addTransition(new Scale(0.8F))
            .addTransition(new Fade())
            .setInterpolator(new LinearOutSlowInInterpolator());
        TransitionManager.beginDelayedTransition(llBtnsContainer, transitionSet);
        if (open) {
            // If a pause is running, cancelPause calls updateProtectionUi(true) again. By then the
            // subscription is disposed, so the inner cancelPause does nothing and the recursion
            // stops after one level.
            cancelPause(true);
            tvTurnOn.setVisibility(View.GONE);
            tvPauseMinute.setVisibility(View.VISIBLE);
            tvStopProtection.setVisibility(View.VISIBLE);
            tvPauseMinute.setBackgroundResource(R.drawable.bg_btn_main_pause_stop);
        } else {
            if (pausing) {
                tvTurnOn.setVisibility(View.GONE);
                tvStopProtection.setVisibility(View.VISIBLE);
                tvPauseMinute.setVisibility(View.VISIBLE);
                tvPauseMinute.setBackgroundResource(R.drawable.bg_btn_main_turn_on);
            } else {
                tvTurnOn.setVisibility(View.VISIBLE);
                tvPauseMinute.setVisibility(View.GONE);
                tvStopProtection.setVisibility(View.GONE);
                tvPauseMinute.setBackgroundResource(R.drawable.bg_btn_main_pause_stop);
            }
        }
        switchMainNavOpenProtection.setChecked(open);
        EventBus.getDefault().post(new LayerConfigEvent());
    }

    /**
     * Acts only while the countdown subscription is live. It resets the label, clears pausing and
     * saves protection as on. With isStarted true it also redraws the open layout. With false, as
     * from onDestroy or Stop, only the state and the pref change.
     */
    private void cancelPause(boolean isStarted) {
        if (pauseDisposable != null && !pauseDisposable.isDisposed()) {
            pauseDisposable.dispose();
            tvPauseMinute.setText(getString(R.string.pause_60s));
            pausing = false;
            PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
            if (isStarted) {
                updateProtectionUi(true);
            }
        }
    }

    /**
     * onImageSelected only previews. onDismissed reloads the saved backgroundPath, which drops any
     * unsaved preview. Only onSave writes BG_PATH and updates the field.
     */
    private void openGallery() {
        GalleryDialog dialog = new GalleryDialog();
        dialog.setListener(new GalleryDialog.Listener() {
            @Override
            public void onDismissed() {
                MainActivity.this.loadBackground(backgroundPath);
            }

            @Override
            public void onImageSelected(String filepath) {
                MainActivity.this.loadBackground(filepath);
            }

            @Override
            public void onSave(String filepath) {
                PrefsUtils.putString("BG_PATH", filepath);
                backgroundPath = filepath;
                MainActivity.this.loadBackground(filepath);
            }
        });
        dialog.show(getSupportFragmentManager(), "GalleryDialog");
    }

    /**
     * Sends the share text as plain text through the system chooser, so the user picks the target
     * app.
     */
    private void share() {
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
        textIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
        startActivity(Intent.createChooser(textIntent, getString(R.string.share)));
    }

    /**
     * Requires the protection switch to be on, otherwise it only shows a toast. It saves
     * protection as off and draws the closed layout with pausing already true, so the Pause button
     * stays visible with the turn-on background.
     */
    private void startPause() {
        if (!switchMainNavOpenProtection.isChecked()) {
            ToastUtils.showToast(MainActivity.this,
                R.string.eyes_protection_mode_is_closed);
        } else {
            pausing = true;
            // The starting label reads 00:60, before the first tick arrives one second later.
            String sixtySeconds = String.format(getString(R.string.pause_time), "00:60");
            tvPauseMinute.setText(sixtySeconds);

            PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", false);
            updateProtectionUi(false);
            // interval emits 0, 1, 2 and so on, one per second, and take(60) stops after tick 59.
            pauseDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .take(60L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Converts the tick to seconds left: tick 0 gives 59, tick 30 gives 29,
                        // and tick 59 gives 0, which ends the pause.
                        int crrSeconds = 60 - 1 - aLong.intValue();

                        String crrTimeStr = String.format(getString(R.string.pause_time),
                            String.format("00:%02d", crrSeconds));
                        tvPauseMinute.setText(crrTimeStr);

                        // At zero, protection is saved as on and the open layout is drawn, ending
                        // the 60-second pause without user action.
                        if (crrSeconds <= 0) {
                            PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
                            updateProtectionUi(true);
                            tvPauseMinute.setText(getString(R.string.pause_60s));
                            pausing = false;
                        }
                    }
                });
        }
    }

    /**
     * Yes flips the timing switch in vgTimingContainer. No just closes the dialog.
     */
    private void showTimingReminder() {
        new AlertDialog.Builder(this)
            .setMessage(R.string.main_timing_remind_msg)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vgTimingContainer.toggleSwitch();
                }
            })
            .setNegativeButton(R.string.no, null)
            .create()
            .show();
    }

    /**
     * Reuses the fragment found under this tag and shows it only if it is not already added, so
     * repeated taps never stack copies.
     */
    private void showPermissionTip() {
        PermissionTipFragment permissionTipFragment = (PermissionTipFragment)
            getSupportFragmentManager().findFragmentByTag("PermissionTipFragment");
        if (permissionTipFragment == null) {
            permissionTipFragment = new PermissionTipFragment();
        }
        if (!permissionTipFragment.isAdded()) {
            permissionTipFragment.show(getSupportFragmentManager(), "PermissionTipFragment");
        }
    }

    /**
     * An existing instance found by tag is dismissed first. It is shown again only while the
     * activity is not finishing and the fragment is not added.
     */
    private void showExplanationDialog() {
        ExplanationDialog dialogFragment;
        Fragment findFragment = getSupportFragmentManager()
            .findFragmentByTag(ExplanationDialog.class.getSimpleName());
        if (findFragment == null) {
            dialogFragment = new ExplanationDialog();
        } else {
            dialogFragment = (ExplanationDialog) findFragment;
            dialogFragment.dismiss();
        }

        if (!isFinishing() && !dialogFragment.isAdded()) {
            dialogFragment.show(getSupportFragmentManager(),
                ExplanationDialog.class.getSimpleName());
        }
    }

    /**
     * The drawer is closed in every case, including when the dialog is already showing.
     */
    private void showRateDialog() {
        RateDialog rateDialog;
        Fragment findFragment = getSupportFragmentManager()
            .findFragmentByTag(RateDialog.class.getSimpleName());
        if (findFragment == null) {
            rateDialog = new RateDialog();
        } else {
            rateDialog = (RateDialog) findFragment;
        }

        if (!rateDialog.isAdded()) {
            rateDialog.show(getSupportFragmentManager(), RateDialog.class.getSimpleName());
        }
        drawerLayout.closeDrawers();
    }

    /**
     * A new NativeAd replaces the field on each call. A successful load triggers
     * NotificationAdManager.loadAd, and a failure is only logged.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(MainActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("pull main ad error:" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NotificationAdManager.loadAd(MainActivity.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    private void showProtectionTip() {
        final ProtectionStateFragment dialogFragment;
        String tag = ProtectionStateFragment.class.getSimpleName();
        Fragment findFragment = getSupportFragmentManager()
            .findFragmentByTag(tag);
        if (findFragment == null) {
            dialogFragment = new ProtectionStateFragment();
        } else {
            dialogFragment = (ProtectionStateFragment) findFragment;
        }

        // Shows the tip only when the native ad exists and is loaded. show() commits a
        // fragment transaction that runs later, so the ad is handed to the dialog after a 200 ms
        // delay.
        if (!isFinishing() && nativeAd != null && nativeAd.isAdLoaded()) {
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(getSupportFragmentManager(), tag);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogFragment.bindAd(nativeAd);
                }
            }, 200);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView and precede any view access. The window
        // background is cleared here.
        setContentView(R.layout.activity_main);
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        // Registration comes before onNewIntent, so events posted during setup can already reach
        // this activity's subscribers.
        EventBus.getDefault().register(this);

        // The explanation dialog appears while IS_FIRST_ENTER is still true, and it defaults to
        // true when unset.
        boolean isFirstEnter = PrefsUtils.getBoolean("IS_FIRST_ENTER", true);

        if (isFirstEnter) {
            showExplanationDialog();
        }

        // The launch intent goes through the same setup path as later intents.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // With false, a running pause is stopped and protection is saved as on, without touching
        // views.
        cancelPause(false);
        CleanupUtils.release();
    }

    /**
     * When BackPressGuard says not to allow back, the key event is consumed by returning true, so
     * the default handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean shouldAllowBack = BackPressGuard.handleBackPress(
            this, keyCode, getString(R.string.exit_when_press_again));
        return shouldAllowBack ? super.onKeyDown(keyCode, event) : true;
    }

    /**
     * For every intent it starts the layer service, rebuilds views, loads the background, counts
     * today's use and may show the rate dialog. It then handles the permission extra and the two
     * fatigue-reminder actions.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LayerService.startLayerService(MainActivity.this);
        initViews();

        backgroundPath = BackgroundHelper.getBackgroundPath();
        Object uri = backgroundPath;
        // Same file-versus-plain handling as loadBackground, but here the path comes from
        // BackgroundHelper.
        if (backgroundPath.startsWith("file")) {
            uri = Uri.parse(backgroundPath);
        }
        Glide.with(MainActivity.this).load(uri)
            .asBitmap()
            .centerCrop()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    mainParallelBg.setBitmap(bitmap, 6);
                    updateParallax(viewpager.getCurrentItem());
                }
            });

        AccumulateInfo info = loadAccumulateInfo();
        maybeShowRateDialog(info);

        boolean needShowExplanation = intent.getBooleanExtra("PARAM_SHOW_PERMISSION_TIP",
            false);
        boolean canStart = PermissionSettings.isPermissionGranted(this, 24, "");
        // The permission tip appears only when the caller asked for it and the permission is
        // missing.
        if (needShowExplanation && !canStart) {
            showPermissionTip();
        }

        String action = intent.getAction();
        Logger.log("main activity action = " + action);
        // Each reminder action opens ProtectionStateFragment with its own message and its own tag.
        // Any other action opens nothing.
        if ("com.nightmode.bluelightfilter.action.accumulate".equals(action)) {
            ProtectionStateFragment.newInstance(
                getString(R.string.fatigue_reminder_accumulate_uses_content))
                .show(getSupportFragmentManager(), "AccumulateUsesDialog");
        } else if ("com.nightmode.bluelightfilter.action.continue".equals(action)) {
            ProtectionStateFragment.newInstance(
                getString(R.string.fatigue_reminder_continue_uses_content))
                .show(getSupportFragmentManager(), "ContinueUsesDialog");
        }
    }

    /**
     * Redraws the buttons on each resume. Protection shows as open only when the saved flag is
     * true and the permission is still granted. The pref itself is not rewritten here.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        boolean isOpenProtection = PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false);
        boolean canStart = PermissionSettings.isPermissionGranted(MainActivity.this, 24, "");

        updateProtectionUi(isOpenProtection && canStart);
    }

    /**
     * A value of 0 opens the layer and any other value closes it. Opening still requires the
     * permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingChanged(TimingEvent event) {
        boolean isOn = event.getValue() == 0;
        boolean canStart = PermissionSettings.isPermissionGranted(MainActivity.this, 24, "");

        updateProtectionUi(isOn && canStart);
    }

    @OnClick({R.id.iv_main_open_drawer_1, R.id.iv_main_open_drawer_2, R.id.lottie_enter_training,
        R.id.iv_toolbar_gallery, R.id.tv_turn_on, R.id.tv_stop_protection, R.id.tv_pause_minute,
        R.id.vg_main_nav_open_protection, R.id.switch_main_nav_open_protection,
        R.id.vg_main_nav_fatigue_reminder, R.id.switch_main_nav_fatigue_reminder,
        R.id.vg_main_nav_notification, R.id.switch_main_nav_notification, R.id.vg_main_nav_exercice,
        R.id.vg_main_nav_permission, R.id.vg_main_nav_how_it_work, R.id.vg_main_nav_rate,
        R.id.vg_main_nav_share})
    public void onViewClicked(View view) {
        // Rapid repeated clicks are dropped before dispatch, so a double tap cannot start and
        // cancel a pause at once.
        if (ClickFilter.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_main_open_drawer_1:
            case R.id.iv_main_open_drawer_2:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.lottie_enter_training:
                TrainingListActivity.start(MainActivity.this);
                break;
            case R.id.iv_toolbar_gallery:
                openGallery();
                break;
            case R.id.tv_turn_on:
                // AnimPlayEvent is posted before protection is enabled.
                EventBus.getDefault().post(new AnimPlayEvent());

                setEyeProtection(true);
                showProtectionTip();
                break;
            case R.id.tv_pause_minute:
                // The same button cancels a running pause or starts a new one.
                if (pausing) {
                    cancelPause(true);
                } else {
                    startPause();
                }
                break;
            case R.id.tv_stop_protection:
                // During a pause, cancelPause(false) stops the countdown without drawing the open
                // layout. setEyeProtection(false) then saves off and shows the Turn On layout.
                if (pausing) {
                    cancelPause(false);
                }

                setEyeProtection(false);
                showProtectionTip();
                break;
            case R.id.vg_main_nav_open_protection:
                // A row click has not toggled the switch, so the new state is the inverse of its
                // current value. A direct switch click reads the state the switch has already
                // taken.
                boolean isOpen = !switchMainNavOpenProtection.isChecked();
                setEyeProtection(isOpen);
                break;
            case R.id.switch_main_nav_open_protection:
                setEyeProtection(switchMainNavOpenProtection.isChecked());
                break;

            case R.id.vg_main_nav_exercice:
                TrainingListActivity.start(MainActivity.this);
                break;

            case R.id.vg_main_nav_fatigue_reminder:
                // The row toggles the switch itself, while a direct switch click reads its
                // already-toggled state, as in the protection rows.
                boolean isOpenFatigue = !switchMainNavFatigueReminder.isChecked();
                switchMainNavFatigueReminder.setChecked(isOpenFatigue);
                PrefsUtils.putBoolean("IS_OPEN_FATIGUE_REMINDER", isOpenFatigue);
                break;
            case R.id.switch_main_nav_fatigue_reminder:
                PrefsUtils.putBoolean("IS_OPEN_FATIGUE_REMINDER",
                    switchMainNavFatigueReminder.isChecked());
                break;
            // Same row-versus-switch split as above. Both paths also post NotificationSettingsEvent
            // with the new state.
            case R.id.vg_main_nav_notification:
                boolean isOpenNoti = !switchMainNavNotification.isChecked();
                switchMainNavNotification.setChecked(isOpenNoti);
                PrefsUtils.putBoolean("IS_OPEN_NOTI_BAR", isOpenNoti);
                EventBus.getDefault().post(new NotificationSettingsEvent(isOpenNoti));
                break;
            case R.id.switch_main_nav_notification:
                boolean isNotiChecked = switchMainNavNotification.isChecked();
                PrefsUtils.putBoolean("IS_OPEN_NOTI_BAR", isNotiChecked);
                EventBus.getDefault().post(new NotificationSettingsEvent(isNotiChecked));
                break;
            case R.id.vg_main_nav_permission:
                showPermissionTip();
                break;
            case R.id.vg_main_nav_how_it_work:
                showExplanationDialog();
                break;
            case R.id.vg_main_nav_rate:
                showRateDialog();
                break;
            case R.id.vg_main_nav_share:
                share();
                break;
        }
    }

}
