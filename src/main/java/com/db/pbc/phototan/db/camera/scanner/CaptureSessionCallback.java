package com.db.pbc.phototan.db.camera.scanner;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.SurfaceHolder;

class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    final Camera2Scanner preview;

    CaptureSessionCallback(Camera2Scanner preview) {
        this.preview = preview;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        try {
            preview.captureSession = session;

            SurfaceHolder holder = preview.getHolder();
            if (holder != null) {
                // Start showing the camera preview
                CaptureRequest.Builder builder = preview.cameraDevice
                        .createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                builder.addTarget(holder.getSurface());
                builder.addTarget(preview.imageReader.getSurface());
                // Orientation is set on the request before it is built and repeated.
                preview.setAndLockCameraOrientation(builder);
                // No capture listener is given; frames are consumed through the image reader
                // instead.
                session.setRepeatingRequest(builder.build(), null, preview.backgroundHandler);
            } else if (preview.callback != null) {
                preview.callback.onFailure();
            }

        } catch (Exception e) {
            if (preview.callback != null) {
                preview.callback.onFailure();
            }
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        if (preview.callback != null) {
            preview.callback.onFailure();
        }
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        preview.captureSession = null;
        // The background thread is stopped and joined before the reader closes, so no image
        // callback runs on a closed reader; delivered on that thread itself, this callback does not
        // wait for its own end. An interrupt during the join is ignored.
        preview.backgroundThread.quitSafely();
        try {
            if (Thread.currentThread() != preview.backgroundThread)
                preview.backgroundThread.join();
        } catch (InterruptedException e1) {
        }

        if (preview.imageReader != null) {
            preview.imageReader.close();
        }
    }
}
