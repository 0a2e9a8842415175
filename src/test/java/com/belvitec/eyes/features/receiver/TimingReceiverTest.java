/*
 * Drives the main screen's timer switch and time pickers, then checks the stored TIMING_INFO JSON,
 * the two daily RTC_WAKEUP alarms, and what firing them does to IS_OPEN_EYE_PROTECTION and
 * LayerService. The wall clock is set by swapping the default time zone in setClock, so alarm
 * trigger times and today() move with it, and tearDown puts the zone back. A second test calls
 * TimingReceiver directly to show it switches protection on only with the timer open and its on
 * time reached.
 */
package com.belvitec.eyes.features.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvitec.eyes.features.main.MainActivity;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.library.util.PrefsUtils;
import com.nightmode.bluelightfilter.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the timer switch and times on the main screen, the daily alarms and TimingReceiver. */
@RunWith(RobolectricTestRunner.class)
public class TimingReceiverTest {
    private static final String ON = "com.belvitec.eyes.timing.action.on";
    private static final String OFF = "com.belvitec.eyes.timing.action.off";
    private final TimeZone zone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        PrefsUtils.putBoolean("IS_FIRST_ENTER", false);
    }

    @After
    public void tearDown() {
        // Destroying the activity and restoring the saved zone keep one test's screen and clock
        // from carrying into the next.
        if (controller != null) controller.destroy();
        TimeZone.setDefault(zone);
    }

    /** Makes the wall clock read hour:minute:30 now, by moving the default time zone. */
    private static void setClock(int hour, int minute) {
        long day = 86400000L;
        // The offset is the target time of day minus the current UTC time of day, taken modulo a
        // day. For example, at 08:00:00 UTC a target of 12:00:30 gives 43230000 - 28800000 =
        // 14430000 ms, about +4 h. Values above half a day are folded to the negative side,
        // keeping the offset within ±12 h, so the int cast cannot overflow.
        long offset = Math.floorMod(hour * 3600000L + minute * 60000L + 30000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(310); // ClickFilter drops clicks within 300 ms
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static JSONObject timing() throws Exception {
        // Reads back the timing settings the screen saved as one JSON string.
        return new JSONObject(PrefsUtils.getString("TIMING_INFO", ""));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        // Picks the scheduled alarm whose PendingIntent carries the given action, and fails the
        // test if there is none; with two alarms set, the action is what tells on from off.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        throw new AssertionError("no alarm " + action);
    }

    private void pickTime(MainActivity main, int id, String tag, int hour, int minute) throws Exception {
        // The picker is a DialogFragment shown through the activity's fragment manager, so pending
        // transactions must run before it can be found by its tag.
        click(main.findViewById(id));
        main.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) main.getFragmentManager().findFragmentByTag(tag);
        assertTrue(picker.getDialog().isShowing());
        // Sets the time through the listener, as the picker does on confirm, with seconds 0.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
    }

    private static long today(int hour, int minute) {
        // Built in the current default zone, so it follows setClock; seconds and millis are zeroed
        // to match an alarm's exact trigger time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void timerStoresTimesSchedulesDailyAlarmsAndReceiverSwitchesProtection() throws Exception {
        // At 12:00 the 21:30 on time is still ahead today while 06:45 has already passed, which
        // the trigger-time checks below rely on.
        setClock(12, 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        View panel = main.findViewById(R.id.ll_time_setting_panel);
        // 22:00 is the on time shown before anything has been picked.
        assertEquals("On at 22:00", ((TextView) main.findViewById(R.id.tv_timing_timer_on)).getText().toString());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Switching off hides the time panel and stores isOpen false; switching back on restores
        // both.
        click(main.findViewById(R.id.switch_timing_state));
        assertFalse(timing().getBoolean("isOpen"));
        assertEquals(View.GONE, panel.getVisibility());
        click(main.findViewById(R.id.switch_timing_state));
        assertTrue(timing().getBoolean("isOpen"));
        assertEquals(View.VISIBLE, panel.getVisibility());

        pickTime(main, R.id.tv_timing_timer_on, "TimePickerDialog-On", 21, 30);
        pickTime(main, R.id.tv_timing_timer_end, "TimePickerDialog-Off", 6, 45);
        JSONObject timing = timing();
        assertEquals(21, timing.getInt("onHour"));
        assertEquals(30, timing.getInt("onMinute"));
        assertEquals(6, timing.getInt("offHour"));
        assertEquals(45, timing.getInt("offMinute"));
        assertEquals("On at 21:30", ((TextView) main.findViewById(R.id.tv_timing_timer_on)).getText().toString());
        assertEquals("Off at 06:45", ((TextView) main.findViewById(R.id.tv_timing_timer_end)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm on = alarm(ON);
        ShadowAlarmManager.ScheduledAlarm off = alarm(OFF);
        assertEquals(AlarmManager.RTC_WAKEUP, on.type);
        assertEquals(today(21, 30), on.triggerAtTime);
        assertEquals(today(6, 45) + 86400000L, off.triggerAtTime); // 06:45 has passed today
        // 86400000 ms is 24 hours, so each alarm repeats daily.
        assertEquals(86400000L, on.interval);
        assertEquals(86400000L, off.interval);

        // The clock is moved to the alarm's own time before firing, because the receiver acts only
        // once the on time has been reached.
        setClock(21, 30);
        // Drops the starts made while the screen was set up, so the next started service is the
        // one the on alarm caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        fire(on);
        assertTrue(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LayerService.class.getName(), service.getComponent().getClassName());

        setClock(6, 45);
        fire(off);
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", true));
        // With protection off, the main screen shows its turn-on button again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_turn_on).getVisibility());
    }

    @Test
    public void receiverActsOnlyWithTimerOnAndFromTheAlarmTime() {
        // onReceive is called directly, without a broadcast, so only the stored prefs and the
        // clock decide the outcome.
        TimingReceiver receiver = new TimingReceiver();
        setClock(21, 0);
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", false);
        // Nothing is stored for the timer yet: the call still starts a service but leaves
        // protection off.
        receiver.onReceive(app, new Intent(ON));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false));

        // The timer is open, but its 21:30 on time is half an hour ahead of the 21:00 clock, so
        // protection stays off.
        PrefsUtils.putString("TIMING_INFO", "{\"isOpen\":true,\"onHour\":21,\"onMinute\":30,\"offHour\":7,\"offMinute\":0}");
        receiver.onReceive(app, new Intent(ON));
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false));

        // The 20:00 on time has passed, yet the timer is closed, so again nothing is switched.
        PrefsUtils.putString("TIMING_INFO", "{\"isOpen\":false,\"onHour\":20,\"onMinute\":0,\"offHour\":7,\"offMinute\":0}");
        receiver.onReceive(app, new Intent(ON));
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false));
    }
}
