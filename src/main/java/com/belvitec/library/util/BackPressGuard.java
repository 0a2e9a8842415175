/*
 * Lets a back press through only if it follows a recorded one within 3000 ms; otherwise it records
 * the time, shows the message and returns false.
 */
package com.belvitec.library.util;

import android.content.Context;
import android.view.KeyEvent;

/**
 * 二次点击返回退出保护方案
 */
public final class BackPressGuard {

    /**
     * Zero makes the first press always consumed.
     */
    private static long lastBackTime = 0;

    public static boolean handleBackPress(Context context, int keyCode, String message) {
        boolean canBackPress = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            long timeDiff = now - lastBackTime;
            if (timeDiff >= 3000) {
                lastBackTime = now;
                ToastUtils.showToast(context, message);
                canBackPress = false;
            }
        }
        return canBackPress;
    }
}
