/*
 * Base of the two camera presenters. A subclass opens the camera in start(), sets running, then
 * calls previewWhenReady, which starts the preview at once if the TextureView already has its
 * surface or waits for surfaceListener otherwise. Face reports from either camera API come into
 * onFaces, which turns a per-frame stream of found or not found into one onStart or onStop on the
 * view per change. The view may be null, and messages and face changes are then dropped.
 */
package com.belvitec.eyes.features.training.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.belvitec.eyes.features.training.contract.TrainingPresenter;
import com.belvitec.eyes.features.training.contract.TrainingView;

/**
 * What both camera presenters share: the view, the running state, the preview's texture and the
 * face reports, each told to the view once per change.
 */
abstract class CameraPresenter implements TrainingPresenter {

    final TextureView textureView;
    private TrainingView view;
    /**
     * Set by the subclasses; while it is false onFaces ignores every report.
     */
    boolean running;
    /**
     * The face state last told to the view; subclasses clear it in start() and stop(), so the next
     * face seen gives onStart again.
     */
    boolean facesFound;

    CameraPresenter(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Starts the preview on the opened camera once the texture is there.
     */
    abstract void startPreview();

    @Override
    public void setView(TrainingView trainingView) {
        this.view = trainingView;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    void showMessage(String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

    void onFaces(boolean found) {
        // Example: frames reporting found, found, lost give onStart on the first, nothing on the
        // second and onStop on the third; reports that arrive while not running leave facesFound
        // unchanged.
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

    void previewWhenReady() {
        // onSurfaceTextureAvailable fires when the surface is created, so a surface that already
        // exists has to be used here or the preview would never start.
        if (textureView.isAvailable()) {
            startPreview();
        } else {
            textureView.setSurfaceTextureListener(surfaceListener);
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
                // Returning true lets the TextureView release the SurfaceTexture itself once it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };
}
