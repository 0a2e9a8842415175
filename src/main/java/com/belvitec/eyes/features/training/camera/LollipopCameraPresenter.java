/*
 * start picks the first front-facing lens, notes its first SurfaceTexture output size and its
 * highest face-detect mode, then asks camera2 to open it. stateCallback stores the opened device
 * and hands over to previewWhenReady, and startPreview builds a session with one Surface and a
 * repeating preview request. captureCallback feeds each frame's faces to onFaces. stop() can run
 * before the open or the session setup finishes, which onOpened and onConfigured each check.
 */
package com.belvitec.eyes.features.training.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;


import java.util.Collections;

/**
 * Front camera through camera2 (API 21 and up): previews on the TextureView with face detection
 * on, and tells the view once when faces appear (onStart) and once when they are gone (onStop).
 * Callbacks come on the thread that called start(), the main thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopCameraPresenter extends CameraPresenter {

    /**
     * Used only to reach the CameraManager system service.
     */
    private final Activity activity;
    // What a null Handler means to camera2: callbacks on the looper of the thread that made it.
    private final Handler handler = new Handler();
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private Size previewSize;
    /**
     * Raised in start to the largest mode the lens lists; with no listed modes it stays OFF.
     */
    private int faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;

    public LollipopCameraPresenter(Activity activity, TextureView textureView) {
        super(textureView);
        this.activity = activity;
    }

    @Override
    public void start() {
        // A start while running keeps the camera and reports the faces in sight afresh.
        facesFound = false;
        // facesFound was cleared just above, so a repeated start only makes the next face report
        // give onStart again.
        if (running) {
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            // Only the first front-facing lens is used; break ends the search there.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    StreamConfigurationMap map = characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        // Takes whatever size the map lists first for SurfaceTexture output.
                        // Without a map, previewSize keeps its value and startPreview leaves the
                        // texture's buffer size alone.
                        previewSize = map.getOutputSizes(SurfaceTexture.class)[0];
                    }
                    int[] modes = characteristics.get(
                        CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
                    // The face-detect mode constants rise OFF 0, SIMPLE 1, FULL 2, so the maximum
                    // is the richest mode listed; e.g. modes {0, 1} give SIMPLE.
                    for (int mode : modes == null ? new int[0] : modes) {
                        faceDetectMode = Math.max(faceDetectMode, mode);
                    }
                    break;
                }
            }
            if (cameraId == null) {
                showMessage("No front camera");
                return;
            }
            // openCamera returns before the device opens. running is set right after it so that
            // onOpened, which checks running, keeps the device unless stop() comes first; if
            // openCamera throws, running stays false.
            manager.openCamera(cameraId, stateCallback, handler);
            running = true;
        } catch (CameraAccessException | SecurityException e) {
            showMessage(e.toString());
        }
    }

    @Override
    public void stop() {
        // Cleared first so an onOpened still pending closes its device instead of keeping it.
        running = false;
        facesFound = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    @Override
    void startPreview() {
        // The camera may have been stopped while the texture was not yet there.
        if (cameraDevice == null) {
            return;
        }
        // previewWhenReady calls this only once the texture is available, so getSurfaceTexture has
        // a texture to return.
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (previewSize != null) {
            // Sizes the buffer to the camera's chosen output; the TextureView scales it to the
            // view.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        }
        // The same Surface is the session's only output and the request's target; camera2 accepts
        // only targets that are among the session's outputs.
        final Surface surface = new Surface(texture);
        try {
            cameraDevice.createCaptureSession(Collections.singletonList(surface),
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                        // A session whose device is no longer the stored one, because stop()
                        // closed it or a later open replaced it, is ignored so no request reaches
                        // a closed device.
                        if (captureSession.getDevice() != cameraDevice) {
                            return;
                        }
                        session = captureSession;
                        try {
                            CaptureRequest.Builder builder =
                                cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                            builder.addTarget(surface);
                            // Uses the mode chosen in start; with OFF the results carry no faces
                            // and onFaces only hears false.
                            builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceDetectMode);
                            // The request repeats every frame with captureCallback on handler, so
                            // onFaces runs on the main thread once per frame.
                            session.setRepeatingRequest(builder.build(), captureCallback, handler);
                        } catch (CameraAccessException e) {
                            showMessage(e.toString());
                        }
                    }

                    @Override
                    public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) {
                        showMessage("Camera preview failed");
                    }
                }, handler);
        } catch (CameraAccessException e) {
            showMessage(e.toString());
        }
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // stop() came before the camera opened.
            if (!running) {
                camera.close();
                return;
            }
            cameraDevice = camera;
            previewWhenReady();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // A disconnect goes through the error path, with ERROR_CAMERA_DISABLED as the code
            // shown.
            onError(camera, ERROR_CAMERA_DISABLED);
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // Closes the camera given, then stop() drops the session and the stored device and
            // clears running, and only then the error code is shown.
            camera.close();
            stop();
            showMessage("Camera error " + error);
        }
    };

    private final CameraCaptureSession.CaptureCallback captureCallback =
        new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                    @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
                // An absent or empty face array counts as no face.
                onFaces(faces != null && faces.length > 0);
            }
        };
}
