package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (a Robolectric shadow) for the scanner's native library libQRCronto behind
 * {@link QRCodeScannerSDKJNIWrapper}: codes are found with zxing; colour codes are stood in for by QR codes.
 */
@Implements(QRCodeScannerSDKJNIWrapper.class)
public class ShadowQRCodeScannerSDKJNIWrapper {

    /**
     * Finds a QR code in a greyscale frame (one byte per pixel).
     */
    @Implementation
    protected static String DecodeQRImage(byte[] frameData, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(frameData, width, height, 0, 0, width, height, false));
    }

    /**
     * Pre-decodes the code standing in for a colour code in an RGB frame (three bytes per pixel): the
     * QR code's bytes, which the wrapper's Java then decrypts and unpacks (two length bytes).
     */
    @Implementation
    protected static QRCodeScannerSDKJNIResult PredecodeCrontoImage(byte[] frameData, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (frameData[3 * i] & 0xFF) << 16
                    | (frameData[3 * i + 1] & 0xFF) << 8 | (frameData[3 * i + 2] & 0xFF);
        }
        String code = decode(new RGBLuminanceSource(width, height, pixels));
        return code == null ? null : new QRCodeScannerSDKJNIResult(code.getBytes(StandardCharsets.ISO_8859_1), 0);
    }

    /** The QR code's text in the picture, or null; the bank stand-in checks its printed codes with it. */
    public static String decode(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Map.of(DecodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name())).getText();
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        }
    }
}
