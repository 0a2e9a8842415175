/*
 * Checks SplashActivity's start-up. Its moon and container views start invisible and appear once
 * the entry animations run; MainActivity then opens 600 ms after they end, and the splash
 * finishes. The delay runs on a TestScheduler in place of the computation scheduler, while the
 * animations run on the main looper, so the two are advanced separately. Back is consumed, and a
 * splash finished early opens nothing.
 */
package com.belvitec.eyes.features.splash;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.belvitec.eyes.features.main.MainActivity;
import com.nightmode.bluelightfilter.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final TestScheduler scheduler = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle(long ms) {
        // Advances the main looper and its clock by ms, running any animation frames that fall
        // due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void animationsRunThenMainScreenOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View moon = splash.findViewById(R.id.iv_splash_moon);
        View container = splash.findViewById(R.id.vg_splash_container);

        assertEquals(View.INVISIBLE, moon.getVisibility());
        assertEquals(View.INVISIBLE, container.getVisibility());
        // Robolectric runs each animation frame by frame, moving the clock on as it goes.
        idle(300);
        assertEquals(View.VISIBLE, moon.getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        // No animation is left attached, so the slide has finished.
        assertNull(container.getAnimation());
        // The slide has ended; the main screen follows 600 ms later.
        scheduler.advanceTimeBy(599, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The start happens exactly 600 ms after the slide ends; 599 was one short.
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backIsBlockedAndAClosedSplashOpensNothing() {
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true for back, so the key is consumed and the activity stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(splash.isFinishing());

        // 2200 ms runs the animations through, leaving only the delay on the scheduler, which has
        // not yet moved.
        idle(2200);
        splash.finish();
        // The delay comes due after finish, and the assertion below shows it starts nothing.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
