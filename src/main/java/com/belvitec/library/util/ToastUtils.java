/*
 * Keeps one shared Toast, created lazily on first use, and reuses it for every message by
 * replacing its text and duration before showing it. A null context makes both showToast methods
 * do nothing.
 */
package com.belvitec.library.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.widget.Toast;

/**
 * Use the single Toast in order to display it directly.
 */
public final class ToastUtils {

    /**
     * Shared by both overloads; it keeps the application context it was first created with.
     */
    static Toast toast;

    private static @Nullable Toast getToast(Context context) {
        if (context == null) {
            return null;
        } else {
            if (toast == null) {
                // be sure to use the ApplicationContext.
                toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }
            return toast;
        }
    }

    @UiThread
    public static void showToast(Context context, @StringRes int message) {
        Toast toast = getToast(context);
        // Null only when the context was null.
        if (toast != null) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @UiThread
    public static void showToast(Context context, String message) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
