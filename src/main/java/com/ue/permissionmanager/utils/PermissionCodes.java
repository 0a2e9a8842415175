package com.ue.permissionmanager.utils;

import android.Manifest;

/**
 * Permission codes (app-op numbers) and the runtime permissions behind them.
 */
public class PermissionCodes {

    /**
     * The runtime permission behind a code, or "" when the code is granted in a settings page.
     */
    public static String getPermission(int code) {
        if (code == 26) {
            return Manifest.permission.CAMERA;
        }
        return "";
    }

    /**
     * The code of a runtime permission, or -1 when it has none.
     */
    public static int getCode(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return 26;
        }
        return -1;
    }
}
