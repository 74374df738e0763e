/*
 * Configures and starts the Camera1Scanner preview when its surface is created: preview size, NV21
 * format, focus mode, display orientation, buffers, preview start and the autofocus loop, then
 * onPreviewStarted. Any exception, including a null size when no preview size qualifies, is
 * reported as onFailure.
 */
package com.db.pbc.phototan.db.camera.scanner;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

class ScannerSurfaceCallback implements SurfaceHolder.Callback {
    final Camera1Scanner scanner;

    ScannerSurfaceCallback(Camera1Scanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.Size size = scanner.chooseBestPreviewSize(holder, scanner.camera);
            int width = size.width;
            int height = size.height;

            Camera.Parameters params = scanner.camera.getParameters();
            params.setPreviewSize(width, height);
            params.setPreviewFormat(ImageFormat.NV21);
            params.setFocusMode(scanner.chooseFocusMode(scanner.camera));

            scanner.camera.setParameters(params);
            scanner.updateDisplayOrientation();

            scanner.camera.setPreviewDisplay(holder);
            // NV21 takes 1.5 bytes per pixel, a full luma plane plus half as many chroma bytes:
            // 800x480 needs 576000 bytes, and the RGB output 1152000.
            scanner.bufferIn = new byte[(int) (width * height * 1.5f)]; // apparently nv21 buffer must
            scanner.bufferOut = new byte[(int)(width * height * 3f)]; // be this size. Not intuitive.

            // The buffer is queued before startPreview so the first frame has somewhere to go.
            scanner.camera.addCallbackBuffer(scanner.bufferIn);
            scanner.camera.startPreview();

            scanner.startAutoFocus();
            scanner.callback.onPreviewStarted();
        } catch (Exception e) {
            scanner.callback.onFailure();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
