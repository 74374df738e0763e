package com.db.pbc.phototan.db.camera.scanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.util.Size;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

/**
 * Used by Camera2Scanner to manage camera device selection
 * and preview
 */
class PreviewCallback implements SurfaceHolder.Callback {
    final Camera2Scanner preview;

    PreviewCallback(Camera2Scanner preview) {
        this.preview = preview;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holder.removeCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clearing the id makes the next surfaceChanged pick a camera and size the surface before
        // any device is opened.
        preview.cameraDeviceId = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Selection pass: runs when no camera id is chosen yet or a device is already open.
            // Once an id is set and no device is open, a later surfaceChanged opens the camera
            // instead.
            if (preview.cameraDeviceId == null || preview.cameraDevice != null) {
                for (String id : preview.cameraManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = preview.cameraManager
                            .getCameraCharacteristics(id);

                    // Check if usable
                    int lens = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (lens == CameraCharacteristics.LENS_FACING_BACK) {
                        preview.cameraDeviceId = id;

                        // Set output size
                        StreamConfigurationMap map = characteristics
                                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        Size optimalSize = preview.chooseBestSize(holder, map.getOutputSizes(SurfaceHolder.class));
                        preview.imageReader = ImageReader.newInstance(optimalSize.getWidth(), optimalSize.getHeight(),
                                ImageFormat.YUV_420_888, 3);
                        preview.imageReader.setOnImageAvailableListener(preview.imageCaptureListener,
                                preview.backgroundHandler);
                        preview.getHolder().setFixedSize(optimalSize.getWidth(), optimalSize.getHeight());
                        return;

                    }
                }
                // Reached only when no back camera exists. The scanner is told of the failure, so
                // its caller is not left waiting.
                preview.callback.onFailure();
            } else {
                // We don't have a camera, request it
                if (ContextCompat.checkSelfPermission(preview.activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Caught just below, which reports the failure without opening a camera.
                    throw new SecurityException();
                }
                preview.cameraManager.openCamera(preview.cameraDeviceId, preview.cameraDeviceStateCallback,
                        preview.backgroundHandler);
            }
        } catch (Exception e) {
            // Every failure here is reported through onFailure.
            preview.callback.onFailure();
        }
    }
}
