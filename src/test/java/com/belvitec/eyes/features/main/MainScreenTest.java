/*
 * Robolectric tests of the main screen together with the LayerService it starts, covering the
 * colour mode pages, turning protection on and off, the pause countdown and the strength and
 * darkness sliders. RxJava's computation scheduler is swapped for a TestScheduler in setUp, so
 * timers only move when tick() or advanceTimeBy is called, and RxJavaPlugins is reset after each
 * test. start() opens a new screen, checks that it starts LayerService, and feeds it a start
 * command the way Android would. Results are read from three places: the visible buttons as a
 * "TPS" pattern, the stored preferences, and the colours painted by the single filter window the
 * service adds to the WindowManager.
 */
package com.belvitec.eyes.features.main;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.belvitec.eyes.features.service.FilterOverlayTest;
import com.belvitec.eyes.features.service.FilterViewContainer;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.eyes.widget.ParallelView;
import com.belvitec.library.util.PrefsUtils;
import com.nightmode.bluelightfilter.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen with the LayerService it starts: colour modes, protection on and off, the pause
 * and the sliders, seen through the views, the stored preferences and the filter window. The
 * RxJava timers run on a TestScheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Shared by every RxJava timer that asks for the computation scheduler, so pause countdowns
     * and slider delays stand still until the test advances it.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ServiceController<LayerService> service;

    @Before
    public void setUp() {
        // Installed before any screen is built, so every timer created afterwards runs on the test
        // scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        ShadowSettings.setCanDrawOverlays(true);
        PrefsUtils.putBoolean("IS_FIRST_ENTER", false);
    }

    @After
    public void tearDown() {
        if (main != null) main.destroy();
        if (service != null) service.destroy();
        RxJavaPlugins.reset();
    }

    /** Opens the main screen and creates the LayerService it starts, as Android would. */
    private MainActivity start() {
        // A second start() in a test replaces the screen, as when the user comes back, while the
        // stored preferences and the running service carry over.
        if (main != null) main.destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LayerService.class.getName(), started.getComponent().getClassName());
        // The service is created only once per test; later screens just deliver another start
        // command to the same instance, so its filter window and state carry over.
        if (service == null) {
            service = Robolectric.buildService(LayerService.class, started).create();
        }
        // startCommand is what makes the service apply the stored state, for example adding the
        // filter window when protection is on.
        service.startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    /** A user's tap, past ClickFilter's 300 ms (real time); then the conceal animation may end. */
    private void click(int id) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        main.get().findViewById(id).performClick();
        // The 400 ms of looper time let the conceal animation started by the tap run to its end
        // before the test reads the buttons.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
    }

    private void tick(long seconds) {
        // Advances the RxJava timers and then runs whatever they posted to the main thread, such
        // as text updates.
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /** Which of turn on, pause and stop show, e.g. "-PS". */
    private String buttons() {
        String shown = "";
        int[] ids = {R.id.tv_turn_on, R.id.tv_pause_minute, R.id.tv_stop_protection};
        for (int i = 0; i < 3; i++) {
            // Visible buttons give their letter and hidden ones a dash, so "T--" means only turn
            // on shows and "-PS" means pause and stop show.
            shown += main.get().findViewById(ids[i]).getVisibility() == View.VISIBLE ? "TPS".charAt(i) : '-';
        }
        return shown;
    }

    /** The colours the filter window paints, filter then darkness, or null with no window. */
    private String filter() {
        WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        FilterViewContainer found = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FilterViewContainer) {
                // Finding a second FilterViewContainer fails the test, so each check also asserts
                // that the service never stacks filter windows.
                assertNull("one filter window", found);
                found = (FilterViewContainer) v;
            }
        }
        // The first part of the result is the filter colour and the second the darkness colour;
        // their alpha bytes follow the stored percentages, for example strength 40 gives 66, 60
        // gives 99 and 75 gives bf, and darkness 20 gives 33000000.
        return found == null ? null : FilterOverlayTest.drawn(found);
    }

    /**
     * Compositions are compared through bounds, frame count and layer count, so one loaded again
     * from the asset file can be matched against the one the page shows.
     */
    private static String describe(LottieComposition composition) {
        return composition == null ? null : composition.getBounds() + " "
            + composition.getDurationFrames() + " " + composition.getLayers().size();
    }

    private boolean protection() {
        return PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false);
    }

    @Test
    public void colourPagesShowTheirModeAndSwipingSelectsTheFilterColour() throws Exception {
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
        MainActivity activity = start();
        String[] names = {"Night", "Aid-sleeping", "Reading", "Entertainment", "Game", "Outdoor"};
        int[] kelvins = {2000, 2300, 3400, 3800, 4200, 5000};
        String[] files = {"yejian.json", "shuimian.json", "yuedu.json", "yule.json", "youxi.json",
            "huwai.json"};
        for (int i = 0; i < 6; i++) {
            // The tag follows FragmentPagerAdapter's naming of its pages, so page i is found
            // without going through the adapter.
            View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
            assertEquals(names[i], ((TextView) page.findViewById(R.id.tv_mode_name)).getText());
            assertEquals("Colour temperature " + kelvins[i] + "K", ((TextView) page
                .findViewById(R.id.tv_main_mode_color_temperature)).getText().toString());
            LottieAnimationView animation = page.findViewById(R.id.lottie_mode_image);
            // Lottie loads in the background, so this waits up to 500 times 10 ms of real time for
            // the composition to arrive.
            for (int k = 0; k < 500 && animation.getComposition() == null; k++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(describe(LottieComposition.Factory.fromFileSync(activity, files[i])),
                describe(animation.getComposition()));
        }
        // With no index stored the first mode is in use, drawn at the strength the screen starts
        // with.
        assertEquals("33ff8f00 0", filter());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // Swiping alone stores the index and recolours the running filter, with no tap needed.
        assertEquals(3, PrefsUtils.getInt("SELECTED_COLOR_INDEX", 0));
        assertEquals("33ec407a 0", filter());
    }

    @Test
    public void modeSwipedWhileOffIsKeptForTheNextScreenAndTheFilter() {
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        assertEquals(4, PrefsUtils.getInt("SELECTED_COLOR_INDEX", 0));
        // With protection off the swipe still stores the index, but no filter window is added.
        assertNull(filter());

        activity = start();
        // The new screen opens on the stored page, and turning on then uses that mode's colour.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        click(R.id.tv_turn_on);
        assertEquals("337e57c2 0", filter());
    }

    @Test
    public void turningOnShowsTheFilterAndStoppingRemovesItAndOffersTheTimer() {
        PrefsUtils.putInt("SELECTED_COLOR_INDEX", 1);
        PrefsUtils.putInt("STRENGTH", 40);
        PrefsUtils.putInt("DARKNESS", 20);
        PrefsUtils.putString("TIMING_INFO", "{\"isOpen\":false,\"onHour\":22,\"offHour\":7}");
        MainActivity activity = start();
        // The stored values are read at start, but protection stays off, so only turn on shows and
        // no window exists.
        assertEquals("T--", buttons());
        assertNull(filter());

        click(R.id.tv_turn_on);
        assertTrue(protection());
        assertEquals("-PS", buttons());
        // Mode 1 at strength 40 and darkness 20 gives filter alpha 66 and a darkness layer of
        // 33000000.
        assertEquals("66c62828 33000000", filter());

        click(R.id.tv_stop_protection);
        assertFalse(protection());
        assertEquals("T--", buttons());
        assertNull(filter());
        // Stopping offers the timer in an AlertDialog showing main_timing_remind_msg; accepting it
        // stores the timer as open.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_timing_remind_msg),
            ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrefsUtils.getString("TIMING_INFO", "").contains("\"isOpen\":true"));
    }

    @Test
    public void withoutOverlayPermissionProtectionStaysOffAndTheTipOpens() {
        // Without overlay permission, the protection stored as on is turned off when the screen
        // starts.
        ShadowSettings.setCanDrawOverlays(false);
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
        MainActivity activity = start();
        assertEquals("T--", buttons());
        assertNull(filter());

        click(R.id.tv_turn_on);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        // Tapping turn on opens PermissionTipFragment instead of turning protection on or adding a
        // window.
        assertFalse(protection());
        assertEquals("T--", buttons());
        assertNull(filter());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionTipFragment"));
    }

    @Test
    public void pauseTurnsProtectionOffForSixtySeconds() {
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
        start();
        // Outside a pause the button shows "Pause 60s"; during one it counts down as "Pause
        // 00:SS", starting at 00:60.
        assertEquals("Pause 60s", text(R.id.tv_pause_minute));

        click(R.id.tv_pause_minute);
        // Pausing turns protection off and removes the filter, but pause and stop stay visible so
        // the pause can be ended.
        assertEquals("Pause 00:60", text(R.id.tv_pause_minute));
        assertFalse(protection());
        assertEquals("-PS", buttons());
        assertNull(filter());

        // After 50 of the 60 seconds the label shows the 10 seconds left and protection is still
        // off.
        tick(50);
        assertEquals("Pause 00:10", text(R.id.tv_pause_minute));
        assertFalse(protection());
        assertNull(filter());

        // At 60 seconds the pause ends by itself: protection is stored as on again and the filter
        // returns with the stored mode and strength.
        tick(10);
        assertEquals("Pause 60s", text(R.id.tv_pause_minute));
        assertTrue(protection());
        assertEquals("-PS", buttons());
        assertEquals("33ff8f00 0", filter());
    }

    @Test
    public void pauseIsCancelledByATapAndByStop() {
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
        start();
        click(R.id.tv_pause_minute);
        tick(20);
        // A second tap during the pause ends it at once and restores protection.
        click(R.id.tv_pause_minute);
        assertEquals("Pause 60s", text(R.id.tv_pause_minute));
        assertTrue(protection());
        assertEquals("33ff8f00 0", filter());
        // Advancing past the old end shows that the cancelled countdown leaves nothing behind that
        // changes the label later.
        tick(60);
        assertEquals("Pause 60s", text(R.id.tv_pause_minute));

        click(R.id.tv_pause_minute);
        tick(20);
        // Stopping during a pause cancels it, so the end of the pause 60 seconds later does not
        // turn protection back on.
        click(R.id.tv_stop_protection);
        tick(60);
        assertFalse(protection());
        assertEquals("T--", buttons());
        assertNull(filter());

    }

    @Test
    public void slidersStoreTheirValueAndRedrawTheFilter() {
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
        MainActivity activity = start();
        ((SeekBar) activity.findViewById(R.id.seekbar_main_mode_strength)).setProgress(60);
        ((SeekBar) activity.findViewById(R.id.seekbar_main_mode_darkness)).setProgress(40);
        // 200 ms of scheduler time lets both sliders' delayed writes fire before they are read
        // back.
        scheduler.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(60, PrefsUtils.getInt("STRENGTH", 0));
        assertEquals(40, PrefsUtils.getInt("DARKNESS", 0));
        // Strength 60 and darkness 40 give alpha 99 and 66 on the filter and darkness colours.
        assertEquals("99ff8f00 66000000", filter());
    }

    @Test
    public void slidersStoreOnlyTheSettledValueWithinTheirRange() {
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
        MainActivity activity = start();
        SeekBar strength = activity.findViewById(R.id.seekbar_main_mode_strength);
        SeekBar darkness = activity.findViewById(R.id.seekbar_main_mode_darkness);
        // The second setProgress 150 ms after the first restarts the delay, so 10 is never stored:
        // at 300 ms only 150 ms have passed since the last change.
        strength.setProgress(10);
        scheduler.advanceTimeBy(150, TimeUnit.MILLISECONDS);
        strength.setProgress(100);
        darkness.setProgress(100);
        scheduler.advanceTimeBy(150, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        // Nothing is stored yet and the filter still shows its starting values, since the delay is
        // measured from the last change.
        assertEquals(-1, PrefsUtils.getInt("STRENGTH", -1));
        assertEquals("33ff8f00 0", filter());

        scheduler.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        // At 200 ms after the last change the values are stored, and 100 is held at 75 for
        // strength and 80 for darkness, so that is all that is written and drawn.
        assertEquals(75, PrefsUtils.getInt("STRENGTH", -1));
        assertEquals(80, PrefsUtils.getInt("DARKNESS", -1));
        assertEquals("bfff8f00 cc000000", filter());

        // A new screen sets each slider back to its stored value.
        activity = start();
        assertEquals(75, ((SeekBar) activity.findViewById(R.id.seekbar_main_mode_strength)).getProgress());
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.seekbar_main_mode_darkness)).getProgress());
    }

    @Test
    public void parallaxBackgroundOfOnePageScrollsWithoutFailing() {
        // A single page's bitmap is given a page count of 1; the test passes as long as laying out
        // and scrolling half a page throws nothing.
        ParallelView background = new ParallelView(app);
        background.setBitmap(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888), 1);
        background.layout(0, 0, 100, 10);
        background.updateOffset(0, 0.5f);
    }
}
