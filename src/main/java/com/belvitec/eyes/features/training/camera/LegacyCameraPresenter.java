package com.belvitec.eyes.features.training.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.belvitec.eyes.features.training.contract.TrainingPresenter;
import com.belvitec.eyes.features.training.contract.TrainingView;

import java.io.IOException;

/**
 * Front camera through android.hardware.Camera (below API 21): previews on the TextureView with
 * face detection on, and tells the view once when faces appear (onStart) and once when they are
 * gone (onStop).
 */
@SuppressWarnings("deprecation")
public class LegacyCameraPresenter implements TrainingPresenter {

    private final TextureView textureView;
    private TrainingView view;
    private Camera camera;
    private boolean running;
    private boolean facesFound;

    public LegacyCameraPresenter(Activity activity, TextureView textureView) {
        this.textureView = textureView;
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
        if (textureView.isAvailable()) {
            startPreview();
        } else {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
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
    public void setView(TrainingView trainingView) {
        this.view = trainingView;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void showMessage(String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

    private void onFaces(boolean found) {
        if (running && found != facesFound) {
            facesFound = found;
            if (view != null) {
                if (found) {
                    view.onStart();
                } else {
                    view.onStop();
                }
            }
        }
    }

    private void startPreview() {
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

    private final TextureView.SurfaceTextureListener surfaceListener =
        new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };
}
