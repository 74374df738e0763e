// Part of the bank stand-in: prints a secure-channel message as the code the app scans (a QR code
// standing in for the coloured code), as a black and white PNG.
package bank;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.EnumMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.ShadowQRCodeScannerSDKJNIWrapper;

/**
 * The code's bytes are what the app's scanner reads back: AES-CTR with a zero key and IV (the
 * app's CryptoUtils.decrypt(3, 4, 16 zero bytes, 16 zero bytes, ...)) over a two-byte big-endian
 * length and the message text. They stand in one QR byte segment (ISO-8859-1, one char a byte).
 */
final class QrCodes {

    private static final int MODULE_PIXELS = 4;
    /** The preview a phone's camera gives a code held in front of it. */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private QrCodes() {
    }

    /** The scanned bytes for message: encrypted, length-prefixed. */
    static byte[] payload(String message) throws GeneralSecurityException {
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        byte[] plain = new byte[2 + text.length];
        plain[0] = (byte) (text.length >> 8);
        plain[1] = (byte) text.length;
        System.arraycopy(text, 0, plain, 2, text.length);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(plain);
    }

    /**
     * The code as a PNG. The scanner stand-in's reader (zxing) misses a few in a hundred codes as
     * printed or as a camera sees them, so a code that does not read back in both is printed again
     * with another mask pattern.
     */
    static byte[] png(String message) throws GeneralSecurityException, IOException {
        String text = new String(payload(message), StandardCharsets.ISO_8859_1);
        BufferedImage image = image(text, null);
        for (int mask = 0; mask < 8 && !readsBack(image, text); mask++) {
            image = image(text, mask);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The code in black and white; mask is the QR mask pattern, or null for the one the writer picks. */
    private static BufferedImage image(String text, Integer mask) throws IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 4);
        if (mask != null) {
            hints.put(EncodeHintType.QR_MASK_PATTERN, mask);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        int size = matrix.getWidth() * MODULE_PIXELS;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, matrix.get(x / MODULE_PIXELS, y / MODULE_PIXELS) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return image;
    }

    /** True if the code gives text as printed and fitted (nine tenths) into the middle of a camera's preview. */
    private static boolean readsBack(BufferedImage image, String text) {
        int size = image.getWidth();
        int[] printed = image.getRGB(0, 0, size, size, null, 0, size);
        int[] preview = new int[PREVIEW_WIDTH * PREVIEW_HEIGHT];
        double scale = PREVIEW_HEIGHT * 0.9 / size;
        int left = (int) (PREVIEW_WIDTH - size * scale) / 2;
        int top = (int) (PREVIEW_HEIGHT - size * scale) / 2;
        for (int y = 0; y < PREVIEW_HEIGHT; y++) {
            for (int x = 0; x < PREVIEW_WIDTH; x++) {
                int px = (int) ((x - left) / scale);
                int py = (int) ((y - top) / scale);
                boolean inside = x >= left && y >= top && px < size && py < size;
                preview[y * PREVIEW_WIDTH + x] = inside ? printed[py * size + px] : 0xFFFFFFFF;
            }
        }
        return text.equals(ShadowQRCodeScannerSDKJNIWrapper.decode(new RGBLuminanceSource(size, size, printed)))
                && text.equals(ShadowQRCodeScannerSDKJNIWrapper.decode(
                        new RGBLuminanceSource(PREVIEW_WIDTH, PREVIEW_HEIGHT, preview)));
    }
}
