/*
 * Static wrapper over the application's default shared preferences for int, string and boolean
 * values. init must run before any other call, since every method uses the stored preferences
 * field.
 */
package com.belvitec.library.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsUtils {

    /**
     * Set only by init; null until then.
     */
    private static SharedPreferences preferences;

    public static void init(Application application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * The primitive result is boxed into a Boolean.
     */
    public static Boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
