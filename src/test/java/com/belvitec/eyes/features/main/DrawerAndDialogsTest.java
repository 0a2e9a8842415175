/*
 * Robolectric tests of the main screen's drawer, the explanation dialog, the rating prompt and the
 * back key, checked through stored preferences, posted notifications, started intents and shown
 * dialog fragments. Every test starts screens through start(), which keeps each controller so
 * tearDown can destroy them, together with any LayerService a test built. Taps go through click(),
 * which waits out the click filter in real time and then runs the main looper. The rating tests
 * seed ACCUMULATE_INFO with dates that day() builds relative to today, so the day arithmetic
 * doesn't depend on when the tests run.
 */
package com.belvitec.eyes.features.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitec.eyes.features.explanation.ExplanationActivity;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.eyes.features.training.TrainingListActivity;
import com.belvitec.library.util.PrefsUtils;
import com.nightmode.bluelightfilter.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 (drawer), 10 (explanation), 11 (rate prompt) and 12 (back) on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndDialogsTest {
    /**
     * Every activity a test starts stays here until tearDown, so screens started one after another
     * in the same test stay alive together until the end of the test.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private ServiceController<LayerService> service;

    @After
    public void tearDown() {
        for (ActivityController<?> controller : activities) controller.destroy();
        if (service != null) service.destroy();
    }

    /**
     * setup() runs the activity through create, start and resume. Idling the looper afterwards
     * lets posted work, such as dialogs shown from onResume, finish before the test looks at the
     * screen.
     */
    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        activities.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(310); // ClickFilter drops clicks within 300 ms
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pending fragment transactions are run first, so a dialog committed by the last tap can
     * already be found by its tag.
     */
    private static DialogFragment shown(MainActivity main, String tag) {
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is still attached but whose dialog is closed or never created counts as
        // not shown, so asserting null here also covers a dismissed dialog.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly this text; it is used on
     * the ViewPager, whose page views are children of the pager.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String day(int daysAgo) {
        // The long constant keeps the multiplication in long arithmetic, and the format is in the
        // default locale's calendar, so day(0) is today's date string and day(1) is yesterday's.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void drawerSwitchesStoreStateAndEntriesOpenTheirScreens() throws Exception {
        // Marking the first launch as done keeps the explanation dialog from opening over the
        // drawer.
        PrefsUtils.putBoolean("IS_FIRST_ENTER", false);
        ShadowSettings.setCanDrawOverlays(true);
        // The service posts notification 200 from onCreate alone, which is why the assertion right
        // after it already finds the notification without a start command.
        service = Robolectric.buildService(LayerService.class).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(200));
        MainActivity main = start(MainActivity.class);

        assertEquals("Version 2.7.0", ((TextView) main.findViewById(R.id.tv_main_app_version)).getText().toString());

        // The switch turns the notification bar off, and the service cancels notification 200 at
        // once.
        click(main, R.id.switch_main_nav_notification);
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_NOTI_BAR", true));
        assertNull(notifications.getNotification(200));
        // Tapping the row around the switch flips the same preference back and reposts the
        // notification, so the switch and its row behave as one toggle.
        click(main, R.id.vg_main_nav_notification);
        assertTrue(PrefsUtils.getBoolean("IS_OPEN_NOTI_BAR", false));
        assertNotNull(notifications.getNotification(200));

        click(main, R.id.switch_main_nav_fatigue_reminder);
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_FATIGUE_REMINDER", true));
        click(main, R.id.vg_main_nav_fatigue_reminder);
        assertTrue(PrefsUtils.getBoolean("IS_OPEN_FATIGUE_REMINDER", false));
        // Eye protection starts off, so the first toggle turns it on, the reverse of the two
        // toggles above, which start on.
        click(main, R.id.switch_main_nav_open_protection);
        assertTrue(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false));
        click(main, R.id.vg_main_nav_open_protection);
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", true));

        // Earlier intents are cleared so that each getNextStartedActivity below returns the intent
        // started by the entry just tapped.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.vg_main_nav_exercice);
        assertEquals(TrainingListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.vg_main_nav_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share opens a chooser wrapping an ACTION_SEND intent whose text is the share_content
        // string.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        click(main, R.id.vg_main_nav_permission);
        assertNotNull(shown(main, "PermissionTipFragment"));
        click(main, R.id.vg_main_nav_how_it_work);
        assertNotNull(shown(main, "ExplanationDialog"));
        click(main, R.id.vg_main_nav_rate);
        assertNotNull(shown(main, "RateDialog"));
    }

    @Test
    public void explanationShowsOnFirstLaunchOnlyThenFromTheColourTemperatureRow() throws Exception {
        // No IS_FIRST_ENTER is stored here, so this is a first launch and the explanation opens
        // without a tap.
        MainActivity first = start(MainActivity.class);
        DialogFragment explanation = shown(first, "ExplanationDialog");
        assertNotNull(explanation);
        // Showing the explanation also clears the first-launch flag, which is what keeps it from
        // opening on the second screen below.
        assertFalse(PrefsUtils.getBoolean("IS_FIRST_ENTER", true));
        ViewPager pages = explanation.getDialog().findViewById(R.id.explanation_view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        explanation.getDialog().findViewById(R.id.iv_explanation_close).performClick();
        // The close button dismisses the dialog, so shown() returns null even though the fragment
        // may still be attached.
        assertNull(shown(first, "ExplanationDialog"));

        MainActivity second = start(MainActivity.class);
        // The same preferences are still set within this test, so the second start is no longer a
        // first launch.
        assertNull(shown(second, "ExplanationDialog"));
        click(second, R.id.vg_main_mode_color_temperature_container);
        assertNotNull(shown(second, "ExplanationDialog"));

        ExplanationActivity activity = start(ExplanationActivity.class);
        ViewPager pager = activity.findViewById(R.id.explanation_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(showsText(pager, activity.getString(R.string.explanation_title_1)));
        // Moving one page at a time from 1 to 3 lands on the last of the four pages, whose title
        // must then be among the pager's children.
        for (int page = 1; page < 4; page++) pager.setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        assertTrue(showsText(pager, activity.getString(R.string.explanation_title_4)));
    }

    @Test
    public void secondDayOfUsePromptsRatingAndRatingOpensTheStorePage() throws Exception {
        PrefsUtils.putBoolean("IS_FIRST_ENTER", false);
        // The last visit is stored as yesterday with one day counted, so this start is on a new
        // day and moves the count to 2, a prompt day.
        PrefsUtils.putString("ACCUMULATE_INFO", "{\"lastSavedDate\":\"" + day(1) + "\",\"accumulateDays\":1}");
        MainActivity main = start(MainActivity.class);
        JSONObject info = new JSONObject(PrefsUtils.getString("ACCUMULATE_INFO", ""));
        // Opening the screen updates the stored record itself: the count goes up and the date
        // becomes today.
        assertEquals(2, info.getInt("accumulateDays"));
        assertEquals(day(0), info.getString("lastSavedDate"));
        DialogFragment rate = shown(main, "RateDialog");
        assertNotNull(rate);

        // Clearing first makes the next started activity the store intent sent by the rate button.
        shadowOf(main).clearNextStartedActivities();
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrefsUtils.getBoolean("HAD_RATED", false));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button also stores HAD_RATED, and per the last case of the next test that
        // stops any later prompt.
        assertEquals("market://details?id=com.nightmode.bluelightfilter", store.getDataString());
    }

    @Test
    public void ratePromptOnlyOnDaysTwoSixTenCountedOncePerDayAndNeverAfterRating() {
        // Each case seeds a fresh count and date, starts a new screen, then checks the stored
        // count and whether the rating dialog is showing.
        PrefsUtils.putBoolean("IS_FIRST_ENTER", false);
        // previous day count, stored date, rated, expected count, prompt expected
        Object[][] cases = {
            {1, day(0), false, 1, false}, {2, day(3), false, 3, false},
            {5, day(1), false, 6, true}, {9, day(1), false, 10, true}, {5, day(1), true, 6, false}};
        // Traced through the cases: a date of today keeps 1 at 1; three days ago still adds one
        // day, 2 to 3, with no prompt; yesterday adds one, 5 to 6 and 9 to 10, which prompt; and 5
        // to 6 with HAD_RATED set is counted but not prompted.
        for (Object[] c : cases) {
            PrefsUtils.putBoolean("HAD_RATED", (Boolean) c[2]);
            PrefsUtils.putString("ACCUMULATE_INFO", "{\"lastSavedDate\":\"" + c[1] + "\",\"accumulateDays\":" + c[0] + "}");
            MainActivity main = start(MainActivity.class);
            String info = PrefsUtils.getString("ACCUMULATE_INFO", "");
            // The stored JSON is the assertion message, so a failing case shows what was actually
            // written.
            assertTrue(info, info.contains("\"accumulateDays\":" + c[3]));
            assertEquals(info, c[4], shown(main, "RateDialog") != null);
        }
    }

    @Test
    public void firstBackShowsToastSecondWithinThreeSecondsLeaves() throws Exception {
        PrefsUtils.putBoolean("IS_FIRST_ENTER", false);
        MainActivity main = start(MainActivity.class);
        // The first back only shows a toast and leaves the screen open.
        back(main);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Three real seconds pass, so the next back again counts as a first press: a second toast
        // is shown instead of exiting.
        Thread.sleep(3000);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, inside the window, so the activity
        // finishes.
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(Activity activity) {
        // Both key halves are sent, so code that reacts on either the down or the up event of the
        // back key is exercised.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
