package com.db.pbc.phototan.db.camera.scanner;

import android.hardware.camera2.CameraDevice;

import java.util.Arrays;

/**
 * An object that receives camera device state updates like opened,
 * disconnected or error.
 */
class CameraDeviceCallback extends CameraDevice.StateCallback {
    final Camera2Scanner preview;

    CameraDeviceCallback(Camera2Scanner preview) {
        this.preview = preview;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        try {
            preview.cameraDevice = camera;
            // The session lists both the on-screen surface and the reader surface, because the
            // repeating request targets both.
            camera.createCaptureSession(
                    Arrays.asList(preview.getHolder().getSurface(),
                            preview.imageReader.getSurface()),
                    preview.captureSessionListener, preview.backgroundHandler);
        } catch (Exception e) {
            // Every failure path, here and below, signals onFailure so the caller leaves its
            // waiting state. The callback may already be null.
            if (preview.callback != null) {
                preview.callback.onFailure();
            }
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        if (preview.callback != null) {
            preview.callback.onFailure();
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        if (preview.callback != null) {
            preview.callback.onFailure();
        }
    }
}
