package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import sdk.mobile.core.security.vault.crypto.CryptoResult;
import sdk.mobile.core.security.vault.crypto.CryptoUtils;

import java.util.Arrays;

/**
 *
 * <p>This class communicates with the SDK's native library to perform object detection
 * on the given input image.</p>
 *
 */
public class QRCodeScannerSDKJNIWrapper {

    /**
     *
     * Runs the Cronto decoding on 'frameData', a preview frame returned by the preview callback.
     *
     * @param frameData The preview frame in which to search for a Cronto code.
     * @param width Image width.
     * @param height Image height.
     * @return The retrieved Cronto image, or null if no Cronto image was found in the frame.
     */
    public static String DecodeCrontoImage(byte[] frameData, int width, int height) {
        byte[] initializationVector = new byte[16];
        byte[] systemInitializationVector = new byte[16];

        // Run the Pre-Decoding this will jump to the native layer
        QRCodeScannerSDKJNIResult result = PredecodeCrontoImage(frameData, width, height);

        // Check that the pre-decoding found a Cronto image
        if (result != null) {
            // Retrieve the Cronto image from the preview frame
            CryptoResult crontoCoding = CryptoUtils.decrypt(
                    (byte) 3,
                    (byte) 4,
                    initializationVector,
                    systemInitializationVector,
                    result.getProcessedCrontoImage());

            // Extract the payload according to the code points format
            byte[] rawData = extractPayload(crontoCoding, result.getCodePoints());

            // A return code of 0 means the operation was successful
            if (crontoCoding.getStatus() == CryptoUtils.STATUS_OK) {
                return CryptoUtils.bytesToString(rawData);
            }
        }
        // No Cronto code found, return null
        return null;
    }

    /**
     *
     * Native Cronto image pre decoding.
     *
     * @param frameData The preview frame in which to search for a Cronto code.
     * @param width Frame width.
     * @param height Frame height.
     * @return Retrieved Cronto image and number of code points use for image encryption, or null if no image could be found.
     */
    public static native QRCodeScannerSDKJNIResult PredecodeCrontoImage(byte[] frameData, int width, int height);

    /**
     *
     * Runs the C++ QRCode decoding on 'frameData', a preview frame returned by the preview callback.
     * frameData is a modified frame, only containing the scan window data.
     *
     *
     * @param frameData The preview frame in which to search for a QR image.
     * @param width Frame width.
     * @param height Frame height.
     * @return The retrieved QR code, or null if no QR image was found in the frame.
     */
    public static native String DecodeQRImage(byte[] frameData, int width, int height);

    /**
     *
     * Extracts the message payload from a Cronto code.<br>
     * The length prefix of the payload depends on the number of code points.
     *
     * @param crontoCoding The crypto result containing the decrypted Cronto image.
     * @param codePoints The number of code points used to encode the Cronto image.
     * @return The payload of the Cronto code.
     */
    private static byte[] extractPayload(CryptoResult crontoCoding, int codePoints) {
        byte[] outByte = crontoCoding.getData();

        int messageLength = 0;
        int index = 0;

        // Extract message length
        if (codePoints == 25) {
            // 25 codepoints: there is 1 byte for the message length
            messageLength = outByte[0] & 0xFF;
            // Skip the length when copying
            index = 1;
        } else {
            // Other codepoints: there are 2 bytes for the message length
            messageLength = ((outByte[0] & 0xFF) << 8) + (outByte[1] & 0xFF);
            // Skip the length when copying
            index = 2;
        }
        // Extract the payload from the decrypted Cronto image
        return Arrays.copyOfRange(outByte, index, index + messageLength);
    }
}
