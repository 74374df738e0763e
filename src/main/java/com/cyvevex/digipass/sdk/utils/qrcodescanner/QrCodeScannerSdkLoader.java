package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 *
 * <p>Loads the scanner's native library for the app's own scan screen, which calls
 * {@link QRCodeScannerSDKJNIWrapper} outside {@link QRCodeScannerSDKActivity}.</p>
 *
 */
public final class QrCodeScannerSdkLoader {

    private QrCodeScannerSdkLoader() {
    }

    /**
     * Loads libQRCronto.
     */
    public static void load() {
        System.loadLibrary("QRCronto");
    }
}
