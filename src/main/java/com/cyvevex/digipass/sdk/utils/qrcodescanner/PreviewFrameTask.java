package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.Rect;
import android.hardware.Camera;

class PreviewFrameTask implements Runnable {

    final LegacyPreviewCallback previewCallback;
    final Camera camera;
    final byte[] frameData;

    PreviewFrameTask(LegacyPreviewCallback previewCallback, Camera camera, byte[] frameData) {
        this.previewCallback = previewCallback;
        this.camera = camera;
        this.frameData = frameData;
    }

    @Override
    public void run() {
        String detectionResult = null;
        int codeType = -1;
        try {
            // Synchronize on the scanner to prevent race conditions with stopScanning
            synchronized (previewCallback.scanner) {
                if (!previewCallback.scanner.stopped) {
                    // Initialize useful display frame info
                    Camera.Size previewSize = camera.getParameters().getPreviewSize();
                    int pWidth = previewSize.width;
                    int pHeight = previewSize.height;

                    // Check if the owner activity request crontos detection
                    if ((previewCallback.scanner.codeType & QRCodeScannerSDKConstants.CRONTO_CODE) == QRCodeScannerSDKConstants.CRONTO_CODE) {
                        RgbImage rgbImage = new RgbImage(frameData, pWidth, pHeight,
                                previewCallback.scanner.getFramingRect(pWidth, pHeight));
                        detectionResult = QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(rgbImage.getRgbData(),
                            rgbImage.getWidth(), rgbImage.getHeight());
                        if (detectionResult != null) {
                            codeType = QRCodeScannerSDKConstants.CRONTO_CODE;
                        }
                    }
                    // Check if the owner activity request qr code detection
                    if (detectionResult == null
                            && (previewCallback.scanner.codeType & QRCodeScannerSDKConstants.QR_CODE) == QRCodeScannerSDKConstants.QR_CODE) {
                        // Compute the framing rectangle of the frame
                        Rect framingRect = previewCallback.scanner.getFramingRect(pWidth, pHeight);
                        // Crop the area of interest from the preview image
                        byte[] trimmedPreview = previewCallback.scanner.cropPreview(frameData, pWidth, pHeight, framingRect);
                        // Try to decode a QR code from the trimmed image
                        detectionResult = QRCodeScannerSDKJNIWrapper.DecodeQRImage(trimmedPreview,
                            framingRect.width(), framingRect.height());
                        if (detectionResult != null) {
                            codeType = QRCodeScannerSDKConstants.QR_CODE;
                        }
                    }
                }
            }

            // Check if the camera is still capturing
            if (!previewCallback.scanner.stopped) {
                // Detection succeeded
                if (detectionResult != null) {
                    // Stop the camera immediately
                    previewCallback.scanner.stopped = true;
                    // Notify the callback which will close this scanner's owner activity
                    previewCallback.scanner.callback.onScannedImage(detectionResult, codeType);
                } else {
                    // Tell the camera that we finished processing the given frame, so it can be used next time.
                    camera.addCallbackBuffer(previewCallback.scanner.previewBuffer);
                }
            }
        } catch (Exception exception) {
            // Notify the owner of this exception
            previewCallback.scanner.callback.onExceptionThrown(exception);
        }
    }
}
