/*
 * Runs LayerService's fatigue reminders on virtual time. pass moves Robolectric's clock and the
 * TestScheduler together; the TestScheduler replaces RxJava's computation scheduler, so timers
 * fire and the service's elapsed-time checks agree. Notification 201 is the continuous-use
 * reminder and 202 the accumulated-use one. The tests cover their timing, a screen off and on, the
 * preference switch, destroying the service, and where tapping 201 leads.
 */
package com.belvitec.eyes.features.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belvitec.library.util.PrefsUtils;
import com.nightmode.bluelightfilter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fatigue reminders. The service's timers run on a TestScheduler; its System.currentTimeMillis()
 * follows Robolectric's clock only in instrumented classes, hence instrumentedPackages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belvitec.eyes.features.service")
public class LayerServiceTest {
    private final TestScheduler scheduler = new TestScheduler();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LayerService> service;

    @Before
    public void setUp() {
        // Installed before the service is built, so every computation-scheduler timer the service
        // creates runs only when the test advances the scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return LayerServiceTest.this.scheduler;
            }
        });
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // Resetting the plugins gives later tests RxJava's real schedulers back.
        RxJavaPlugins.reset();
    }

    private void startService() {
        service = Robolectric.buildService(LayerService.class).create();
        // A real timer fires a moment after its period; the service's strict ">" checks need it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private void pass(long minutes) {
        // The clock moves first, so that when the scheduler fires its ticks, currentTimeMillis
        // already shows the elapsed time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
        scheduler.advanceTimeBy(minutes, TimeUnit.MINUTES);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void remindsAfterHalfAnHourAndFourHoursAndTapOpensTheMessage() throws Exception {
        startService();
        // 29 minutes plus startService's extra second is short of half an hour; one more minute
        // passes it.
        pass(29);
        assertNull(notifications().getNotification(201));
        pass(1);
        Notification continueUse = notifications().getNotification(201);
        assertNotNull(continueUse);
        assertEquals(app.getString(R.string.fatigue_reminder), shadowOf(continueUse).getContentTitle());
        assertEquals(app.getString(R.string.fatigue_reminder_continue_uses_content),
                shadowOf(continueUse).getContentText());
        assertNull(notifications().getNotification(202));
        // 30 + 210 = 240 minutes, four hours of use, brings notification 202.
        pass(210);
        assertEquals(app.getString(R.string.fatigue_reminder_accumulate_uses_content),
                shadowOf(notifications().getNotification(202)).getContentText());

        // Re-posting 201 replaced the earlier PendingIntent: tap the one shown now.
        notifications().getNotification(201).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belvitec.eyes.features.main.MainActivity", opened.getComponent().getClassName());
        // The activity is built from the very intent the tap started, so the extras it carries
        // reach MainActivity.
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        AppCompatActivity activity = (AppCompatActivity) main.get();
        // The message dialog is added by a fragment transaction, so the transaction runs and the
        // looper drains before the dialog is looked up by tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ContinueUsesDialog");
        TextView tip = dialog.getDialog().findViewById(R.id.tv_state_tip);
        assertEquals(app.getString(R.string.fatigue_reminder_continue_uses_content), tip.getText().toString());
        main.destroy();
    }

    @Test
    public void screenOffStopsOnlyTheContinueReminder() {
        startService();
        // The screen-off broadcast reaches the service's receiver only once the main looper is
        // drained.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        pass(240);
        assertNull(notifications().getNotification(201));
        // Four hours pass without a continuous-use reminder, but the accumulated one still fires.
        assertNotNull(notifications().getNotification(202));

        // Screen on starts a fresh half hour.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // The same one-second margin as in startService, so the strict check passes at exactly 30
        // minutes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pass(29);
        assertNull(notifications().getNotification(201));
        pass(1);
        assertNotNull(notifications().getNotification(201));
    }

    @Test
    public void noRemindersWhenSwitchedOffOrAfterTheServiceStops() {
        // With the preference false before start, the service sets up no reminders at all.
        PrefsUtils.putBoolean("IS_OPEN_FATIGUE_REMINDER", false);
        startService();
        pass(240);
        assertNull(notifications().getNotification(201));
        assertNull(notifications().getNotification(202));
        service.destroy();

        PrefsUtils.putBoolean("IS_OPEN_FATIGUE_REMINDER", true);
        startService();
        service.destroy();
        // Nulled so tearDown does not destroy the stopped service again.
        service = null;
        // Time passes after destroy and nothing appears, so destroying the service stops the
        // timers it started.
        pass(240);
        assertNull(notifications().getNotification(201));
        assertNull(notifications().getNotification(202));
    }
}
