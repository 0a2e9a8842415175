/*
 * Drives CheckPermissionsActivity under Robolectric the way a user would. It reaches the screen
 * through PermissionTipFragment's positive button, lets the scan finish, then reads rows of the
 * permission list and the label of the forward button. Settings pages and AndPermission's
 * PermissionActivity requests are caught as intents started from the shadow activity. The floating
 * TipView guide is found among the views held by the shadow window manager. The helpers idle the
 * main looper so that posted work, such as layout and the scan's progress, has run before anything
 * is asserted.
 */
package com.ue.permissionmanager;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvitec.eyes.features.main.PermissionTipFragment;
import com.ue.permissionmanager.tip.TipView;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionsActivityTest {
    /**
     * This is the same application the activities run in, so granting a permission on its shadow
     * or reading its window manager acts on the screen under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the permission screen the way the app's permission tip does. */
    private ActivityController<CheckPermissionsActivity> open() {
        // A plain host activity is enough to show the dialog fragment. The intent that the tip's
        // button starts is then used to build the real activity, so whatever the tip puts in that
        // intent reaches it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PermissionTipFragment tip = new PermissionTipFragment();
        tip.show(host.getSupportFragmentManager(), "tip");
        // show() only commits a transaction; until it is executed the dialog does not exist and
        // getDialog() would give null.
        host.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) tip.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the click posted run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<CheckPermissionsActivity> controller =
                Robolectric.buildActivity(CheckPermissionsActivity.class, intent).setup();
        // A short idle lets the first layout run so rows can be read, while the scan is still
        // going on.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return controller;
    }

    /** Waits, as the scan GIF plays three times, for the results. */
    private static void waitForResult(CheckPermissionsActivity activity) throws InterruptedException {
        // The forward button turning visible is taken as the end of the scan.
        View button = activity.findViewById(R.id.btn_forward_settings);
        // There are at most 200 rounds, each moving the looper clock 50 ms and also sleeping 10 ms
        // of real time, so the scan gets up to 10 s of looper time before the test fails.
        for (int i = 0; i < 200 && button.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        if (button.getVisibility() != View.VISIBLE) fail("the scan never ended");
    }

    private static View row(CheckPermissionsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.lv_permission_list);
        // Scrolling first makes the row laid out, since findViewHolderForAdapterPosition gives
        // null for a position with no bound view; the idle lets that layout pass run.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Section headers are bare TextViews and give their own text. Permission rows give the name
     * and the state joined by a bar, so "Draw over other apps|" means the state is still blank.
     */
    private static String text(View row) {
        if (row instanceof TextView) return ((TextView) row).getText().toString();
        return ((TextView) row.findViewById(R.id.tv_permission_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.tv_permission_stat)).getText();
    }

    private static String buttonText(CheckPermissionsActivity activity) {
        return ((TextView) activity.findViewById(R.id.btn_forward_settings)).getText().toString();
    }

    /**
     * The guide is added to the window manager rather than to the activity's views, so it is
     * looked up there. A null result means no guide is showing.
     */
    private TipView tipWindow() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof TipView) return (TipView) view;
        }
        return null;
    }

    /** Android's answer to AndPermission's request screen for the camera, as Android delivers it. */
    private static void answer(Intent request, int result) {
        // The request has to go through AndPermission's own activity, which is then built from
        // that very intent.
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // Robolectric records the requestPermissions call instead of showing a system dialog. Its
        // request code and permissions are reused so that the answer matches the request.
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(asking).clearNextStartedActivities();  // Android's own dialog, answered here
        // Delivers one result per requested permission back to PermissionActivity by hand.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void scanListsStatesAndLeadsToSettings() throws Exception {
        ActivityController<CheckPermissionsActivity> controller = open();
        CheckPermissionsActivity activity = controller.get();
        // The rows exist before the scan ends, but their state is still empty.
        assertEquals("Draw over other apps|", text(row(activity, 1)));
        waitForResult(activity);

        assertEquals("Needed permissions", text(row(activity, 0)));
        assertEquals("Draw over other apps|Off", text(row(activity, 1)));
        assertEquals("Optional permissions", text(row(activity, 2)));
        assertEquals("Camera|Off", text(row(activity, 3)));
        // Robolectric starts with overlays not allowed and the camera not granted, hence a count
        // of 2.
        assertEquals("Turn on 2 permissions", buttonText(activity));

        // The button goes to the first one off: the overlay page, with the guide over it.
        activity.findViewById(R.id.btn_forward_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        TipView tip = tipWindow();
        // Tapping the guide's transparent area removes it from the window manager.
        tip.findViewById(R.id.vi_transparent).performClick();
        assertNull(tipWindow());

        // The camera row asks for the permission; refused, the app's details page opens with the guide.
        row(activity, 3).performClick();
        // A refusal sends the user to the app's details page instead of the overlay page.
        answer(shadowOf(activity).getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        tipWindow().findViewById(R.id.vi_transparent).performClick();

        // Allowed, nothing opens; back on the page, both are on and the button closes it.
        row(activity, 3).performClick();
        // Both states are changed on the shadows, so the checks made after the page comes back
        // find both permissions on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(shadowOf(activity).getNextStartedActivity(), PackageManager.PERMISSION_GRANTED);
        // A grant starts no settings page, unlike the refusal above.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Pausing and resuming stands for returning from settings; the rows show the new states
        // only after this.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Draw over other apps|On", text(row(activity, 1)));
        assertEquals("Camera|On", text(row(activity, 3)));
        // With nothing left off, the label becomes Done and a click finishes the activity instead
        // of opening settings.
        assertEquals("Done", buttonText(activity));
        activity.findViewById(R.id.btn_forward_settings).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsActOnlyAfterTheScanAndWhileOff() throws Exception {
        // The camera is granted up front, so only the overlay is off and the count is 1.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CheckPermissionsActivity activity = open().get();
        // A click during the scan starts nothing.
        row(activity, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForResult(activity);
        assertEquals("Turn on 1 permissions", buttonText(activity));

        // A row that is already on starts nothing; only the overlay row, which is still off, opens
        // its page.
        row(activity, 3).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(activity, 1).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Any key on the guide also takes it away.
        assertTrue(tipWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(tipWindow());
    }
}
