/*
 * Runs the eye-training screens against a shadow front camera. setUp registers camera "1" with
 * simple face detection and grants CAMERA. open gives the preview a surface, and the
 * RecordingSession shadow captures the repeating request and callback, so faces() can report found
 * or lost eyes by hand. Progress timers run on the TestScheduler clock and io work runs inline.
 * The text of tv_training_name is read to follow each state from looking, through progress, to
 * complete or failed.
 */
package com.belvitec.eyes.features.training;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.belvitec.eyes.model.TrainingItem;
import com.nightmode.bluelightfilter.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training screen with a front camera on the shadow CameraManager; faces are reported to the
 * camera presenter through its capture callback. The timers run on a TestScheduler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainingTest.RecordingSession.class)
public class TrainingTest {
    /** Robolectric's capture session, keeping the repeating request and its callback. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class RecordingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static so the test can reach the session's request and callback; setUp clears the
         * callback before each test.
         */
        static CaptureRequest request;
        static CameraCaptureSession.CaptureCallback callback;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request,
                CameraCaptureSession.CaptureCallback callback, Handler handler) {
            RecordingSession.request = request;
            RecordingSession.callback = callback;
            // Returned as the sequence id; no frames are produced, so faces() alone drives the
            // callback.
            return 1;
        }
    }

    private final TestScheduler clock = new TestScheduler();
    private ActivityController<TrainingActivity> controller;
    private TrainingActivity activity;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io-scheduled work immediately on the subscribing thread instead of on a
        // pool.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowFront = Shadow.extract(front);
        shadowFront.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // SIMPLE is the only mode offered besides OFF, which is why open expects it in the
        // repeating request.
        shadowFront.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES,
                new int[]{CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE});
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        ((ShadowCameraManager) Shadow.extract(cameras)).addCamera("1", front);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecordingSession.callback = null;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    /** Opens the screen, whose camera starts after resume, and gives the preview its surface. */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(TrainingActivity.class, intent).setup();
        activity = controller.get();
        // 300 ms of main-looper time lets the camera start that follows resume take place.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TextureView preview = activity.findViewById(R.id.texture_camera);
        preview.setSurfaceTexture(new SurfaceTexture(0));
        // Handing the listener its texture by hand, at 640x480, lets the screen build its capture
        // session; the request assertion below checks it.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(preview.getSurfaceTexture(), 640, 480);
        ShadowLooper.idleMainLooper();
        assertEquals(CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE,
                (int) RecordingSession.request.get(CaptureRequest.STATISTICS_FACE_DETECT_MODE));
    }

    private String name() {
        return ((TextView) activity.findViewById(R.id.tv_training_name)).getText().toString();
    }

    private void waitForName(String expected) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms looper time plus 10 ms real sleep, giving work on other
        // threads a chance to post, then asserts so a timeout reports the last name seen.
        for (int i = 0; i < 100 && !expected.equals(name()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(expected, name());
    }

    private void faces(boolean found) {
        // A found face is one 100x100 box with score 90; lost is an empty array.
        Face[] faces = found ? new Face[]{new Face.Builder().setBounds(new Rect(0, 0, 100, 100)).setScore(90).build()}
                : new Face[0];
        // Passes null for the session, and the result reports face-detect mode SIMPLE, as the
        // request asked.
        RecordingSession.callback.onCaptureCompleted(null, RecordingSession.request, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.STATISTICS_FACE_DETECT_MODE, CaptureResult.STATISTICS_FACE_DETECT_MODE_SIMPLE)
                .set(CaptureResult.STATISTICS_FACES, faces).build());
    }

    private void seconds(int count) {
        // Ticks the TestScheduler first, then idles the main looper briefly so the UI updates it
        // posted are shown.
        clock.advanceTimeBy(count, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** Idles after the click, which lets ButterKnife's static debouncer take clicks again. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** Starts, lets the eyes be found and waits for the training to run. */
    private void startAndFindEyes() throws InterruptedException {
        click(R.id.stv_start_training);
        waitForName("Looking for your eyes…");
        faces(true);
        waitForName("Training 0%");
    }

    @Test
    public void listOpensExerciseThatCompletesAfterAMinute() throws Exception {
        TrainingListActivity list = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView rows = list.findViewById(R.id.rv_training_list);
        // There are four exercises; each row is scrolled into view so its view holder exists
        // before its name is read.
        assertEquals(4, rows.getAdapter().getItemCount());
        String[] names = {"Blink", "Roll your eyes", "Look near and far", "Follow the dot"};
        for (int i = 0; i < 4; i++) {
            rows.scrollToPosition(i);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_training_name)).getText());
        }
        // Tapping the fourth row starts TrainingActivity; open builds the screen from that started
        // intent.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cv_training_panel)
                .performClick();

        open(shadowOf(list).getNextStartedActivity());
        assertEquals("Follow the dot", name());
        startAndFindEyes();
        seconds(30);
        // Progress is elapsed seconds over 60, truncated: 30 s gives 50%, 59 s gives 98%, and 60 s
        // ends the run.
        assertEquals("Training 50%", name());
        seconds(29);
        assertEquals("Training 98%", name());
        seconds(1);
        assertEquals("Training complete", name());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stv_back_training_list).getVisibility());
        click(R.id.stv_back_training_list);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eyesLostThreeTimesFailThenAgainAndChange() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The static start method starts the intent that open takes below, here for the Blink
        // item.
        TrainingActivity.start(app, new TrainingItem(1, "Blink", "", R.mipmap.ic_blink));
        open(shadowOf((Application) app).getNextStartedActivity());
        startAndFindEyes();

        // A loss shorter than two seconds does not count, and progress is kept.
        seconds(1);
        faces(false);
        assertEquals("Eyes not found", name());
        seconds(1);
        faces(true);
        // 1% is one of 60 seconds, truncated, so the earlier second was kept and the second
        // without eyes added nothing.
        assertEquals("Training 1%", name());
        // Three losses of two seconds each: the first two show the not-found state and recover,
        // and the third ends the run as failed.
        for (int loss = 1; loss <= 3; loss++) {
            seconds(1);
            faces(false);
            seconds(2);
            if (loss < 3) {
                assertEquals("Eyes not found", name());
                faces(true);
            }
        }
        assertEquals("Training failed", name());
        View failedPanel = activity.findViewById(R.id.ll_training_failed_panel);
        assertEquals(View.VISIBLE, failedPanel.getVisibility());

        // Again starts a fresh run.
        click(R.id.stv_training_again);
        waitForName("Looking for your eyes…");
        // Again hides the failed panel and goes back to looking for eyes, so a new face report is
        // needed to run.
        assertEquals(View.GONE, failedPanel.getVisibility());
        faces(true);
        waitForName("Training 0%");
        click(R.id.stv_change_training);
        // Change finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
