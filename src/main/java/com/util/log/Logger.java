package com.util.log;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public final class Logger {

    private static final String TAG = "Logger";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Logs an error line with the stack of the caller.
     */
    public static void logError() {
        Log.e(TAG, "error", new Throwable());
    }
}
