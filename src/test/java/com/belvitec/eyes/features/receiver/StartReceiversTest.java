/*
 * Checks, through real broadcasts on the app context, that boot, unlock and package-replaced each
 * start LayerService, and that none of them starts it when the activity manager already lists it
 * as running. Each action goes through startedBy, which sends the broadcast, drains the main
 * looper and takes the next started service.
 */
package com.belvitec.eyes.features.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belvitec.eyes.features.service.LayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The broadcasts go through the app context, so the manifest's receivers and filters are used. */
@RunWith(RobolectricTestRunner.class)
public class StartReceiversTest {
    private static final String[] ACTIONS = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT,
            Intent.ACTION_MY_PACKAGE_REPLACED};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when nothing was started; getNextStartedService consumes the entry it returns,
     * so each call sees only the start caused by its own broadcast.
     */
    private Intent startedBy(String action) {
        app.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so the broadcast has no effect until the looper is
        // drained.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootUnlockAndUpdateStartTheService() {
        for (String action : ACTIONS) {
            assertEquals(action, LayerService.class.getName(), startedBy(action).getComponent().getClassName());
        }
    }

    @Test
    public void nothingStartsWhileTheServiceRuns() {
        // With LayerService listed among the running services, every action's receiver skips the
        // start, as the null checks below show.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        for (String action : ACTIONS) {
            assertNull(action, startedBy(action));
        }
    }
}
