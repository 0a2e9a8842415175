/*
 * Reads the application's label from its ApplicationInfo as the package manager resolves it.
 */
package com.ue.permissionmanager.utils;

import android.content.Context;

public class AppUtils {

    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
