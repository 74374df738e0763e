package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 *
 * <p>Receives what a {@link ScannerView} finds in the camera frames: a scanned code, or an error.</p>
 *
 */
public interface ImageScannerCallback {

    /**
     * Called when a code has been scanned.
     *
     * @param result The scanned code.
     * @param codeType The type of the scanned code.
     */
    void onScannedImage(String result, int codeType);

    /**
     * Called when the scanner failed.
     *
     * @param throwable The error.
     */
    void onExceptionThrown(Throwable throwable);
}
