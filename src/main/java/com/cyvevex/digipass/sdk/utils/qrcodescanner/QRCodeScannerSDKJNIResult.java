package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 *
 * <p>Result of the native pre-decoding: the code's bits, still encrypted, and the number of code
 * points they were encoded with. Built by the native library, so its name and members stay as they
 * are.</p>
 *
 */
public class QRCodeScannerSDKJNIResult {

    private final byte[] processedCrontoImage;
    private final int codePoints;

    public QRCodeScannerSDKJNIResult(byte[] processedCrontoImage, int codePoints) {
        this.processedCrontoImage = processedCrontoImage;
        this.codePoints = codePoints;
    }

    public byte[] getProcessedCrontoImage() {
        return processedCrontoImage;
    }

    public int getCodePoints() {
        return codePoints;
    }
}
