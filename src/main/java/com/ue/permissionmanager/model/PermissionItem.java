package com.ue.permissionmanager.model;

import android.content.Context;

import com.ue.permissionmanager.R;
import com.ue.permissionmanager.utils.PermissionSettings;

/**
 * A permission row: its code, its display name and its state as found by the last updateState.
 */
public class PermissionItem {
    private int code;
    private String accessibilityServiceName;
    private boolean granted;

    public PermissionItem(int code, String accessibilityServiceName) {
        this.code = code;
        this.accessibilityServiceName = accessibilityServiceName;
    }

    public int getCode() {
        return code;
    }

    /**
     * The string resource id of the permission's display name.
     */
    public int getName() {
        switch (code) {
            case 24:
                return R.string.permission_name_float;
            case 26:
                return R.string.permission_name_camera;
            default:
                return R.string.permission_name_other;
        }
    }

    public boolean isGranted() {
        return granted;
    }

    public void updateState(Context context) {
        granted = PermissionSettings.isPermissionGranted(context, code, accessibilityServiceName);
    }
}
