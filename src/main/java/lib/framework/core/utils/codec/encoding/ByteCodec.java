/*
 * Converts bytes to lower-case hex text and hex text back to bytes.
 */
package lib.framework.core.utils.codec.encoding;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Bytes as lower-case hex text and back.
 */
public final class ByteCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private ByteCodec() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The high nibble comes first, and the mask undoes sign extension, so byte -1 (0xFF)
            // becomes "ff". A null array gives the empty string.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }

    public static byte[] decode(String text) throws DPAPPSFrameworkException {
        if (text.length() % 2 != 0) {
            throw new DPAPPSFrameworkException(-14702, new IllegalArgumentException("odd hex length"));
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit also accepts upper-case digits, so "AB" decodes to 0xAB. An odd
            // length or any non-hex character throws with code -14702.
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new DPAPPSFrameworkException(-14702, new IllegalArgumentException("not hex"));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
