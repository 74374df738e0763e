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
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * The code's bytes are what the app's scanner reads back: AES-CTR with a zero key and IV (the
 * app's CryptoUtils.decrypt(3, 4, 16 zero bytes, 16 zero bytes, ...)) over a two-byte big-endian
 * length and the message text. They stand in one QR byte segment (ISO-8859-1, one char a byte).
 */
final class QrCodes {

    private static final int MODULE_PIXELS = 4;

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

    static byte[] png(String message) throws GeneralSecurityException, IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 4);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(new String(payload(message), StandardCharsets.ISO_8859_1),
                    BarcodeFormat.QR_CODE, 0, 0, hints);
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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
