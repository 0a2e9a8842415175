/*
 * Keeps a screen overlay filter and an ongoing status notification in line with stored
 * preferences, and runs two fatigue reminders. EventBus events on the main thread drive the
 * overlay. onLayerConfigChange reads the eye-protection preference and a permission check, shows
 * or hides the FilterOverlay, then always refreshes the notification; that refresh calls
 * startForeground, which keeps the service in the foreground. A TimingEvent only re-runs that
 * path. When the fatigue reminder preference is on, onCreate registers a screen-state receiver and
 * starts two RxJava interval timers that post reminders, and onDestroy tears them down.
 */
package com.belvitec.eyes.features.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.util.log.Logger;
import com.nightmode.bluelightfilter.R;
import com.ue.permissionmanager.utils.PermissionSettings;
import com.belvitec.eyes.features.main.MainActivity;
import com.belvitec.eyes.features.notification.NotificationSwitchActivity;
import com.belvitec.eyes.holder.LayerConfigEvent;
import com.belvitec.eyes.holder.NotificationSettingsEvent;
import com.belvitec.eyes.holder.TimingEvent;
import com.belvitec.library.util.NotificationColorUtils;
import com.belvitec.library.util.PrefsUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图层服务
 */
public class LayerService extends Service
{
    /**
     * Created lazily by applyFilterSettings from the application context, reused across changes,
     * and dropped in onDestroy after hide().
     */
    private FilterOverlay filterOverlay;
    /**
     * Registered only when the fatigue reminder preference is on; otherwise it stays null, which
     * onDestroy checks before unregistering.
     */
    private ScreenStateReceiver screenStateReceiver;
    /**
     * Start of the current screen-on span in millis; it is 0 while the screen is off, which makes
     * continue-reminder ticks skip.
     */
    private long lastScreenOnTime;
    /**
     * Time of creation or of the last accumulate reminder; it advances regardless of screen state.
     */
    private long lastAccumulateReminderTime;
    /**
     * Each subscription is disposed before being replaced and again in onDestroy, so no timer
     * outlives the service.
     */
    private Disposable continueReminderTimer;
    private Disposable accumulateReminderTimer;

    public LayerService()
    {
    }

    /**
     * Explicit startService call used by the receivers; if the service already runs, Android
     * delivers the start to the existing instance instead of creating another.
     */
    public static void startLayerService(Context context)
    {
        Intent intent = new Intent(context, LayerService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is started, not bound; returning null refuses bind requests.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Logger.log(newConfig.toString());
        // Resizes the overlay window to the new real display size, e.g. after rotation; nothing
        // happens before the overlay exists.
        if (filterOverlay != null)
            filterOverlay.updateLayout();
    }

    /**
     * Builds the initial overlay and notification state before registering with EventBus. Because
     * the layer-config subscriber is sticky, registering can deliver the last sticky
     * LayerConfigEvent and apply the settings again.
     */
    @Override
    public void onCreate()
    {
        // init layer
        onLayerConfigChange(null);

        // register eventbus
        EventBus.getDefault().register(this);

        // init notification bar
        if (PrefsUtils.getBoolean("IS_OPEN_NOTI_BAR", true))
            onNotificationSettingsChanged(new NotificationSettingsEvent(true));

        // schedule fatigue reminder
        Logger.log("Service Thread = " + Thread.currentThread());
        // Read once at creation, so switching the preference later does not add or remove the
        // receiver or timers while this instance runs.
        boolean isOpenFatigueReminder = PrefsUtils.getBoolean("IS_OPEN_FATIGUE_REMINDER", true);
        if (isOpenFatigueReminder)
        {
            // register the screen state
            screenStateReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Screen on and off broadcasts reach only receivers registered at runtime, so
            // registration happens here and is undone in onDestroy.
            registerReceiver(screenStateReceiver, filter);

            // screen is on initially when service created
            lastScreenOnTime = System.currentTimeMillis();
            // Both clocks start now, since the screen is taken to be on when the service starts,
            // and the timers measure from these values.
            lastAccumulateReminderTime = System.currentTimeMillis();
            scheduleContinueReminder();
            scheduleAccumulateReminder();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // unregister eventbus
        EventBus.getDefault().unregister(this);

        // hide the filter
        if (filterOverlay != null)
        {
            // hide() only starts the conceal animation; its listener still removes the window
            // after the reference is dropped here.
            filterOverlay.hide();
            filterOverlay = null;
        }

        // unregister the screen state
        if (screenStateReceiver != null)
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a failure is printed and teardown continues.
            try
            {
                unregisterReceiver(screenStateReceiver);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // cancel reminder timers
        if (continueReminderTimer != null && !continueReminderTimer.isDisposed())
            continueReminderTimer.dispose();
        if (accumulateReminderTimer != null && !accumulateReminderTimer.isDisposed())
            accumulateReminderTimer.dispose();
    }

    /**
     * Sticky, so registering in onCreate also delivers the last posted LayerConfigEvent. The event
     * itself is never read and may be null, as in onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLayerConfigChange(LayerConfigEvent event)
    {
        boolean isOpenLayer = PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false);
        boolean isFloatingOpened = PermissionSettings.isPermissionGranted(this, 24, "");
        // The overlay needs both the preference and the granted permission; otherwise an existing
        // overlay is concealed and the instance kept for reuse.
        if (isOpenLayer && isFloatingOpened)
            applyFilterSettings();
        else if (filterOverlay != null)
            filterOverlay.hide();

        // for notification settings
        boolean isNotiBarOpen = PrefsUtils.getBoolean("IS_OPEN_NOTI_BAR", true);
        // Refreshed on every config change so the notification text and switch icon follow the new
        // overlay state.
        onNotificationSettingsChanged(new NotificationSettingsEvent(isNotiBarOpen));
    }

    /**
     * A true flag builds the custom notification and calls startForeground with id 200, replacing
     * any earlier one. A false flag calls stopForeground(true), which also removes the
     * notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationSettingsChanged(NotificationSettingsEvent event)
    {
        // show or clear the notification
        if (event.getFlag())
        {
            // notify the status
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
            remoteViews.setImageViewResource(R.id.iv_notification_icon, R.mipmap.ic_launcher);
            remoteViews.setTextViewText(R.id.tv_notification_title, getResources().getString(R.string.app_name));
            remoteViews.setImageViewResource(R.id.tv_notification_switch, R.mipmap.ic_switch_notificationbar);
            boolean isOpenLayer = PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false);
            boolean isFloatingOpened = PermissionSettings.isPermissionGranted(this, 24, "");
            // Same condition as in onLayerConfigChange, so the status text and switch icon match
            // whether the overlay is shown.
            boolean open = isOpenLayer && isFloatingOpened;
            remoteViews.setTextViewText(R.id.tv_notification_content, open ? getResources().getString(R.string.protecting_your_eyes) : getResources().getString(R.string.is_closed));
            // custom title and content text color
            int color = NotificationColorUtils.getNotificationColor(this);
            remoteViews.setTextColor(R.id.tv_notification_title, color);
            remoteViews.setTextColor(R.id.tv_notification_content, color);

            Intent switchIntent = new Intent(this, NotificationSwitchActivity.class);
            // Both pending intents here use request code 0 but target different activities, so
            // they stay separate; FLAG_CANCEL_CURRENT replaces the earlier one for the same
            // target.
            PendingIntent switchPendingIntent = PendingIntent.getActivity(this, 0, switchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_notification_switch, switchPendingIntent);
            if (open)
                remoteViews.setImageViewResource(R.id.tv_notification_switch, R.mipmap.ic_open_notificationbar);
            else
                remoteViews.setImageViewResource(R.id.tv_notification_switch, R.mipmap.ic_close_notificationbar);

            Intent contentIntent = new Intent(this, MainActivity.class);
            PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentIntent(contentPendingIntent)
                    .setContent(remoteViews)
            ;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                builder.setSmallIcon(R.mipmap.ic_launcher);
            else
            {
                builder.setSmallIcon(R.mipmap.ic_icon_notification);
                builder.setColor(getResources().getColor(R.color.colorPrimary));
            }
            Notification notification = builder.build();
            startForeground(200, notification);
        }
        else
            stopForeground(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingChanged(TimingEvent event)
    {
        // The new event only fills the parameter; the preference that TimingReceiver writes before
        // posting decides on or off.
        onLayerConfigChange(new LayerConfigEvent());
    }

    // apply settings
    private void applyFilterSettings()
    {
        // create a new instance,when it null
        if (filterOverlay == null)
            filterOverlay = new FilterOverlay(getApplication());

        // The saved index must lie inside mode_colors or the lookup throws
        // ArrayIndexOutOfBoundsException. The defaults are index 0, darkness 0 and strength 20.
        int colorIndex = PrefsUtils.getInt("SELECTED_COLOR_INDEX", 0);
        int[] colors = getResources().getIntArray(R.array.mode_colors);
        int darkness = PrefsUtils.getInt("DARKNESS", 0);
        int strength = PrefsUtils.getInt("STRENGTH", 20);

        filterOverlay.setFilterColor(colors[colorIndex]);
        filterOverlay.setFilterStrength(strength);
        filterOverlay.setDarknessLevel(darkness);
        // show() reads the fields set above, so the setters must run first.
        filterOverlay.show();
    }

    // screen state receiver
    private class ScreenStateReceiver extends BroadcastReceiver
    {

        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction))
            {
                // Each screen-on starts a fresh span and restarts the timer so its 30-minute ticks
                // line up with that span.
                lastScreenOnTime = System.currentTimeMillis();
                scheduleContinueReminder();
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(lastAction))
                lastScreenOnTime = 0l;
            else if (Intent.ACTION_USER_PRESENT.equals(lastAction))
            {
            }
        }
    }

    // continue-use reminder, notifies after 30 minutes of screen-on time
    private void scheduleContinueReminder()
    {
        if (continueReminderTimer != null && !continueReminderTimer.isDisposed())
            continueReminderTimer.dispose();

        // Observable.interval first emits after 30 minutes and then every 30, on RxJava's
        // computation scheduler, so accept runs off the main thread.
        continueReminderTimer = Observable.interval(30, TimeUnit.MINUTES).subscribe(new Consumer<Long>()
        {
            @Override
            public void accept(Long aLong) throws Exception
            {
                long currentTime = System.currentTimeMillis();
                if (lastScreenOnTime != 0l)
                {
                    // Example: screen on at 10:00:00.000 and a tick at 10:30:00.005 gives
                    // 1,800,005 ms, more than 1,800,000. The reminder shows and the span restarts
                    // at 10:30:00.005. A tick at exactly 1,800,000 ms waits for the next one.
                    if (currentTime - lastScreenOnTime > 30 * 60 * 1000)
                    {
                        lastScreenOnTime = currentTime;
                        showContinueNotification();
                    }
                }
            }
        });
    }

    /**
     * Posts under id 201, so a newer continue reminder replaces the previous one; the action
     * string separates this intent from the accumulate one that also opens MainActivity.
     */
    private void showContinueNotification()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.nightmode.bluelightfilter.action.continue");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pendingIntent)
                .setContentTitle(getString(R.string.fatigue_reminder))
                .setContentText(getString(R.string.fatigue_reminder_continue_uses_content))
                .setTicker(getString(R.string.fatigue_reminder_continue_uses_content));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            builder.setSmallIcon(R.mipmap.ic_launcher);
        else
        {
            builder.setSmallIcon(R.mipmap.ic_icon_notification);
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(201, notification);
    }

    // accumulate uses reminder
    private void scheduleAccumulateReminder()
    {
        if (accumulateReminderTimer != null && !accumulateReminderTimer.isDisposed())
            accumulateReminderTimer.dispose();

        // Started once in onCreate and never restarted by the receiver, so it keeps a fixed 4-hour
        // rhythm whatever the screen does.
        accumulateReminderTimer = Observable.interval(4, TimeUnit.HOURS).subscribe(new Consumer<Long>()
        {
            @Override
            public void accept(Long aLong) throws Exception
            {
                long currentTime = System.currentTimeMillis();
                if (lastAccumulateReminderTime != 0l)
                {
                    // 4 * 60 * 60 * 1000 is 14,400,000 ms, well inside int range; the reset below
                    // means the next reminder needs another full 4 hours.
                    if (currentTime - lastAccumulateReminderTime > 4 * 60 * 60 * 1000)
                    {
                        lastAccumulateReminderTime = currentTime;
                        showAccumulateNotification();
                    }
                }
            }
        });
    }

    /**
     * Uses id 202 and request code 1, so it neither replaces the continue reminder nor shares its
     * pending intent. DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel
     * dismisses it on tap.
     */
    private void showAccumulateNotification()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.nightmode.bluelightfilter.action.accumulate");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(getString(R.string.fatigue_reminder))
                .setContentText(getString(R.string.fatigue_reminder_accumulate_uses_content))
                .setTicker(getString(R.string.fatigue_reminder_accumulate_uses_content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            builder.setSmallIcon(R.mipmap.ic_launcher);
        else
        {
            builder.setSmallIcon(R.mipmap.ic_icon_notification);
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(202, notification);
    }

}
