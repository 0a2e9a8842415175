/*
 * Robolectric tests of the switch in LayerService's foreground notification and the
 * NotificationSwitchActivity it opens. The notification's RemoteViews are inflated as the status
 * bar would do, so tapping the switch fires its pending intent, and the intent started on the
 * application is then used to build the activity. The activity flips the stored protection state,
 * shows ProtectionStateFragment with the new state, and the service reposts its notification to
 * match. Without overlay permission the activity instead finishes and sends the user to the main
 * screen, which shows the permission tip.
 */
package com.belvitec.eyes.features.notification;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvitec.eyes.features.main.MainActivity;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.library.util.PrefsUtils;
import com.nightmode.bluelightfilter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LayerService> service;
    private ActivityController<NotificationSwitchActivity> switcher;

    @After
    public void tearDown() {
        if (switcher != null) switcher.destroy();
        if (service != null) service.destroy();
    }

    /** Shows the service's status notification as the status bar would and taps its switch. */
    private Intent tapNotificationSwitch() {
        // The tap fires the pending intent set on the switch, and the activity it starts is
        // recorded on the application's shadow, not on any activity.
        View shown = statusNotificationView();
        shown.findViewById(R.id.tv_notification_switch).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private View statusNotificationView() {
        Notification status = shadowOf(service.get()).getLastForegroundNotification();
        // The last foreground notification is inflated again on each call, so the text read from
        // it follows the service's latest repost.
        return status.contentView.apply(app, new FrameLayout(app));
    }

    private String statusText() {
        return ((TextView) statusNotificationView().findViewById(R.id.tv_notification_content)).getText().toString();
    }

    private ProtectionStateFragment stateDialog() {
        // Pending transactions are run first so a dialog added or refreshed by the last intent can
        // be found by its tag.
        switcher.get().getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (ProtectionStateFragment) switcher.get().getSupportFragmentManager()
                .findFragmentByTag("ProtectionStateFragment");
    }

    private String tipOf(ProtectionStateFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.tv_state_tip)).getText().toString();
    }

    @Test
    public void switchTurnsProtectionOnAndShowsTheState() {
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(LayerService.class).create();
        // Before any tap, protection is off and the notification says so.
        assertEquals(app.getString(R.string.is_closed), statusText());

        Intent tap = tapNotificationSwitch();
        assertEquals(NotificationSwitchActivity.class.getName(), tap.getComponent().getClassName());
        // Building the activity with the tapped intent is what delivers the tap: it turns
        // protection on, shows the state dialog and updates the notification text.
        switcher = Robolectric.buildActivity(NotificationSwitchActivity.class, tap).setup();

        assertTrue(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false));
        assertEquals(app.getString(R.string.eyes_protection_mode_on), tipOf(stateDialog()));
        assertEquals(app.getString(R.string.protecting_your_eyes), statusText());

        switcher.recreate(); // e.g. rotated: the tap is not replayed
        assertTrue(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", false));
        assertEquals(app.getString(R.string.eyes_protection_mode_on), tipOf(stateDialog()));
    }

    @Test
    public void secondTapRefreshesTheSameDialogAndClosingItEndsTheActivity() {
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(LayerService.class).create();
        Intent tap = tapNotificationSwitch();
        switcher = Robolectric.buildActivity(NotificationSwitchActivity.class, tap).setup();
        ProtectionStateFragment first = stateDialog();

        // newIntent delivers a second tap to the activity that is already open, turning protection
        // back off.
        switcher.newIntent(tapNotificationSwitch());
        // The same fragment instance is updated in place instead of a second dialog being stacked
        // on it.
        assertSame(first, stateDialog());
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", true));
        assertEquals(app.getString(R.string.eyes_protection_mode_off), tipOf(first));
        assertEquals(app.getString(R.string.is_closed), statusText());

        // Dismissing the dialog finishes the activity, so it leaves nothing on screen behind the
        // notification.
        first.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(switcher.get().isFinishing());
    }

    @Test
    public void withoutPermissionOpensMainScreenWithPermissionTip() {
        ShadowSettings.setCanDrawOverlays(false);
        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
        // The intent is built directly, since without permission no service or notification is
        // needed to reach the activity.
        switcher = Robolectric.buildActivity(NotificationSwitchActivity.class,
                new Intent(app, NotificationSwitchActivity.class)).setup();

        // Without overlay permission the activity finishes at once, turns protection off and
        // starts the main screen.
        assertTrue(switcher.get().isFinishing());
        assertFalse(PrefsUtils.getBoolean("IS_OPEN_EYE_PROTECTION", true));
        Intent next = shadowOf(switcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent handed to the main screen makes it open the permission tip; this controller
        // is not a field, so it is destroyed here rather than in tearDown.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        AppCompatActivity activity = main.get();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionTipFragment"));
        main.destroy();
    }
}
