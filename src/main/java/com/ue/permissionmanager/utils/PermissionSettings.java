package com.ue.permissionmanager.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Checks permission states and opens the system pages where they are switched on.
 */
public class PermissionSettings {

    /**
     * Code 24 (draw over other apps) is granted at install below API 23; a code with a runtime
     * permission is granted when that permission is.
     */
    public static boolean isPermissionGranted(Context context, int code, String accessibilityServiceName) {
        if (code == 24) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
        String permission = PermissionCodes.getPermission(code);
        return !TextUtils.isEmpty(permission)
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the page where the permission is switched on, then shows the guide over it.
     */
    public static void openPermissionSettings(Context context, int code) {
        if (code == 24 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
        } else {
            openAppSettings(context);
        }
        TipDismisser.show(context);
    }

    public static void openAppSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /**
     * The app's details page lists all its permissions.
     */
    public static void openAllPermissionSettings(Context context) {
        openAppSettings(context);
    }
}
