/*
 * Flags a click within 300 ms of the last accepted one as fast; fast clicks leave the stored time
 * unchanged.
 */
package com.belvitec.library.util;

/**
 * 点击速度过滤器
 */
public final class ClickFilter {

    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        long timeDiff = now - lastClickTime;
        if (0 < timeDiff && timeDiff < 300) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
