/*
 * Flips the stored eye-protection flag each time an intent arrives, but only if the permission
 * check succeeds. It then shows or refreshes the ProtectionStateFragment dialog and posts a
 * LayerConfigEvent on the default EventBus. Without the permission it forces the flag off, opens
 * MainActivity and finishes.
 */
package com.belvitec.eyes.features.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.util.log.Logger;
import com.ue.permissionmanager.utils.PermissionSettings;
import com.belvitec.eyes.features.main.MainActivity;
import com.belvitec.eyes.holder.LayerConfigEvent;
import com.belvitec.library.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

public class NotificationSwitchActivity  extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the launch intent through onNewIntent keeps first launch and later deliveries on
        // one path, so each of them flips the flag exactly once. A recreated activity (e.g. after
        // rotation) does not replay it.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isAlertWinPermGranted = PermissionSettings.isPermissionGranted(this, 24, "");
        Logger.log("isAlertWinPermGranted=" + isAlertWinPermGranted);
        if (isAlertWinPermGranted) {
            boolean isOpenProtection = PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false);
            // This is a toggle: a stored true becomes false and the reverse. An absent key reads
            // as false, so the first toggle turns protection on.
            PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", !isOpenProtection);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Looking the dialog up by tag means an intent that arrives while it is showing does
            // not stack a second copy. The same tag is used in show below.
            ProtectionStateFragment fragment = (ProtectionStateFragment)fragmentManager.findFragmentByTag("ProtectionStateFragment");
            if (fragment == null) {
                fragment = new ProtectionStateFragment();
            }
            // A dialog already on screen only re-reads the flag. A new one reads it during its own
            // onCreateDialog.
            if (fragment.isAdded()) {
                fragment.refreshState();
            } else {
                fragment.show(fragmentManager, "ProtectionStateFragment");
            }
            // Posted after the preference write, so any receiver that reads the flag sees the new
            // value.
            EventBus.getDefault().post(new LayerConfigEvent());
        } else {
            PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", false);
            // The flag was cleared first so it never stays on without the permission. This
            // activity then finishes because it has no dialog to host.
            MainActivity.start(this, true);
            finish();
        }
    }
}
