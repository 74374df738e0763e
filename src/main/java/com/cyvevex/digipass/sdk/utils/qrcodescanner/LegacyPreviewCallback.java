/*
 * Hands each preview frame to a PreviewFrameTask posted to the scanner view, so decoding runs
 * outside the camera callback.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.Camera;

/**
 *
 * Defines what to do on preview frame available.
 *
 */
class LegacyPreviewCallback implements Camera.PreviewCallback {

    final LegacyCameraScannerView scanner;

    LegacyPreviewCallback(LegacyCameraScannerView scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onPreviewFrame(byte[] frameData, Camera camera) {
        // The frame array is passed on as is. The task returns the buffer to the camera when no
        // code is found.
        this.scanner.post(new PreviewFrameTask(this, camera, frameData));
    }
}
