package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

class LegacySurfaceCallback implements SurfaceHolder.Callback {

    final LegacyCameraScannerView scanner;

    LegacySurfaceCallback(LegacyCameraScannerView scanner) {
        this.scanner = scanner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to do
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.Size bestPreviewSize = this.scanner.chooseBestPreviewSize(holder, this.scanner.camera);
            int pWidth = bestPreviewSize.width;
            int pHeight = bestPreviewSize.height;
            Camera.Parameters parameters = this.scanner.camera.getParameters();
            parameters.setPreviewSize(pWidth, pHeight);

            // Use the NV21 YUV format, whose leading Y plane is used by the scanner
            parameters.setPreviewFormat(ImageFormat.NV21);

            // Choose the best focus mode available on the current device
            parameters.setFocusMode(this.scanner.chooseFocusMode(this.scanner.camera));

            // Lock the activity orientation and orient the camera display
           this.scanner.setCameraDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, this.scanner.camera);

            // Apply the new parameters
            this.scanner.camera.setParameters(parameters);
            this.scanner.camera.setPreviewDisplay(holder);

            // A YUV image buffer needs (1.5*pWidth*pHeight) sized buffer
            this.scanner.previewBuffer = new byte[(int) (pWidth * pHeight * 1.5f)];

            // Compute the framing rectangle of the preview
            Rect framingRect = this.scanner.getFramingRect(pWidth, pHeight);

            // Allocate an image buffer sized from the framing rectangle
            this.scanner.scanBuffer = new byte[framingRect.width() * 3 * framingRect.width()];

            // Add a callback to be executed using a buffer of this camera on every frame available
            this.scanner.camera.addCallbackBuffer(this.scanner.previewBuffer);

            // Start the camera's capture
            this.scanner.camera.startPreview();

            // Request auto focus if supported
            this.scanner.requestAutoFocus();
        } catch (Exception exception) {
            // Notify owner of this exception
            this.scanner.callback.onExceptionThrown(exception);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing to do
    }
}
