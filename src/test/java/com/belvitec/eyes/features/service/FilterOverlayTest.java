/*
 * Checks FilterOverlay's window handling against Robolectric's shadow window manager. A single
 * FilterViewContainer is added, then reused and recoloured by later show calls, resized when the
 * screen turns, and replaced by a new one after hide. Colours are read by drawing the filter view
 * onto a recording Canvas. A second test shows that a window whose add was refused is added on the
 * next show.
 */
package com.belvitec.eyes.features.service;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter window's own rules: one window, over the whole screen, letting touches through. */
@RunWith(RobolectricTestRunner.class)
public class FilterOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects only the filter windows among all views the shadow window manager holds, so other
     * views never affect the counts.
     */
    private List<FilterViewContainer> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        List<FilterViewContainer> found = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FilterViewContainer) found.add((FilterViewContainer) v);
        }
        return found;
    }

    /** The colours the filter window paints: filter, then darkness. */
    public static String drawn(FilterViewContainer window) {
        // drawColor output ends with a space and drawRect output does not. Colour 0xff123456 at
        // strength 100 with darkness 100 therefore reads "ff123456 ff000000". toHexString drops
        // leading zeros, so a fully transparent filter shows as "123456".
        final StringBuilder colours = new StringBuilder();
        window.getFilterView().draw(new Canvas() {
            @Override
            public void drawColor(int color) {
                colours.append(Integer.toHexString(color)).append(' ');
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                colours.append(Integer.toHexString(paint.getColor()));
            }
        });
        return colours.toString();
    }

    private static void assertCoversScreen(FilterViewContainer window, int width, int height) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(width + "x" + (height + 200), params.width + "x" + params.height);
        int passThrough = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Masking keeps other flags out of the check: both pass-through bits must be set, whatever
        // else is set.
        assertEquals(passThrough, params.flags & passThrough);
    }

    @Test
    public void oneScreenWideWindowIsReusedRecolouredResizedAndRebuiltAfterHiding() {
        FilterOverlay overlay = new FilterOverlay(app);
        overlay.setFilterColor(0xff123456);
        overlay.setFilterStrength(100);
        overlay.setDarknessLevel(100);
        overlay.show();
        // Drains the main looper so any work posted by show has run before the window manager is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        FilterViewContainer window = windows().get(0);
        assertEquals("ff123456 ff000000", drawn(window));
        assertCoversScreen(window, 320, 470);

        // Strength 0 and darkness 50 repaint the same window: the filter colour's alpha drops to
        // 00 and the dark layer's to 7f.
        overlay.setFilterStrength(0);
        overlay.setDarknessLevel(50);
        overlay.show();
        assertEquals(1, windows().size());
        assertSame(window, windows().get(0));
        assertEquals("123456 7f000000", drawn(window));

        // Turning the device to landscape swaps the dimensions that updateLayout must apply to the
        // existing window.
        RuntimeEnvironment.setQualifiers("+land");
        overlay.updateLayout();
        assertCoversScreen(window, 470, 320);

        overlay.hide();
        // The removal completes only after main-looper time passes; 400 ms is enough for it here.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertTrue(windows().isEmpty());
        overlay.show();
        assertEquals(1, windows().size());
        // After hiding, show builds a new container rather than re-adding the old one.
        assertNotSame(window, windows().get(0));
    }

    @Test
    public void windowRefusedOnceIsAddedOnTheNextShow() {
        final WindowManager real = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        // The array lets the lambda flip the flag, so only the first addView throws.
        final boolean[] refused = {false};
        final Object refusingOnce = Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
            new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                if (method.getName().equals("addView") && !refused[0]) {
                    refused[0] = true;
                    throw new WindowManager.BadTokenException("permission denied for window type");
                }
                // Every other call goes to the real manager, so windows() still sees what was
                // added.
                return method.invoke(real, args);
            });
        FilterOverlay overlay = new FilterOverlay(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the window service is swapped; the overlay gets every other service from
                // the app.
                return WINDOW_SERVICE.equals(name) ? refusingOnce : super.getSystemService(name);
            }
        });
        overlay.show();
        assertTrue(refused[0]);
        // The refused show leaves no window, and its exception does not reach the test.
        assertTrue(windows().isEmpty());
        overlay.show();
        assertEquals(1, windows().size());
    }
}
