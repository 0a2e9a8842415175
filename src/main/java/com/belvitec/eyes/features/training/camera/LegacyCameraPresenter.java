package com.belvitec.eyes.features.training.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.TextureView;


import java.io.IOException;

/**
 * Front camera through android.hardware.Camera (below API 21): previews on the TextureView with
 * face detection on, and tells the view once when faces appear (onStart) and once when they are
 * gone (onStop).
 */
@SuppressWarnings("deprecation")
public class LegacyCameraPresenter extends CameraPresenter {

    private Camera camera;

    public LegacyCameraPresenter(Activity activity, TextureView textureView) {
        super(textureView);
    }

    @Override
    public void start() {
        // A start while running keeps the camera and reports the faces in sight afresh.
        facesFound = false;
        if (running) {
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            showMessage("No front camera");
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            showMessage(e.toString());
            return;
        }
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                onFaces(faces != null && faces.length > 0);
            }
        });
        running = true;
        previewWhenReady();
    }

    @Override
    public void stop() {
        running = false;
        facesFound = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    void startPreview() {
        // The camera may have been stopped while the texture was not yet there.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();
            if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
                camera.startFaceDetection();
            }
        } catch (IOException | RuntimeException e) {
            showMessage(e.toString());
        }
    }
}
