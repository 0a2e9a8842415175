/*
 * Static holder for one guide window. show first removes any guide already shown, then adds a
 * full-screen translucent TipView through the window manager of the application context; dismiss
 * removes it and resets the fields. Because show always dismisses first, at most one guide is
 * added through this class at a time.
 */
package com.ue.permissionmanager.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.ue.permissionmanager.tip.TipView;

/**
 * Holds the TipView guide window shown over a settings page.
 */
public class TipDismisser {
    public static boolean isShowing = false;
    private static TipView tipView;
    private static WindowManager windowManager;

    public static void show(Context context) {
        dismiss();
        // The application context keeps the window and view from being tied to the screen that
        // called show.
        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_TOAST, 0, PixelFormat.TRANSLUCENT);
        tipView = new TipView(appContext);
        windowManager.addView(tipView, params);
        isShowing = true;
    }

    public static void dismiss() {
        // removeView runs only when a view was added; dismiss with nothing shown just resets the
        // fields.
        if (isShowing && tipView != null) {
            windowManager.removeView(tipView);
        }
        tipView = null;
        isShowing = false;
    }
}
