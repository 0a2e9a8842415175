package com.belvitec.eyes.features.training;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training screen with a front camera on the shadow CameraManager; the camera presenter is
 * told of faces as its capture results would tell it. The timers run on a TestScheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<TrainingActivity> controller;
    private TrainingActivity activity;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(front))
                .set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        ((ShadowCameraManager) Shadow.extract(cameras)).addCamera("1", front);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(TrainingActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private String name() {
        return ((TextView) activity.findViewById(R.id.tv_training_name)).getText().toString();
    }

    private void waitForName(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(name()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(expected, name());
    }

    private void faces(boolean found) {
        Object presenter = ReflectionHelpers.getField(activity, "cameraHelper");
        ReflectionHelpers.callInstanceMethod(presenter, "onFaces",
                ClassParameter.from(boolean.class, found));
    }

    private void seconds(int count) {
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
        assertEquals(4, rows.getAdapter().getItemCount());
        String[] names = {"Blink", "Roll your eyes", "Look near and far", "Follow the dot"};
        for (int i = 0; i < 4; i++) {
            rows.scrollToPosition(i);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_training_name)).getText());
        }
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cv_training_panel)
                .performClick();

        open(shadowOf(list).getNextStartedActivity());
        assertEquals("Follow the dot", name());
        startAndFindEyes();
        seconds(30);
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
        TrainingActivity.start(app, new TrainingItem(1, "Blink", "", R.mipmap.ic_blink));
        open(shadowOf((android.app.Application) app).getNextStartedActivity());
        startAndFindEyes();

        // A loss shorter than two seconds does not count, and progress is kept.
        seconds(1);
        faces(false);
        assertEquals("Eyes not found", name());
        seconds(1);
        faces(true);
        assertEquals("Training 1%", name());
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
        assertEquals(View.GONE, failedPanel.getVisibility());
        faces(true);
        waitForName("Training 0%");
        click(R.id.stv_change_training);
        assertTrue(activity.isFinishing());
    }
}
