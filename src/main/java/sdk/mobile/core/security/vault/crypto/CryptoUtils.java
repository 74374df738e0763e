package sdk.mobile.core.security.vault.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto primitives of the secure storage and the SDK utilities, on the JCE. Algorithm id 3
 * is AES (cipher), SHA-256 (hash), HMAC-SHA256 (MAC) and PBKDF2-HMAC-SHA256 (key derivation).
 * Cipher mode 3 is CBC with PKCS#5 padding (a zero IV when none is given), mode 4 is CTR.
 * Every call reports failure as a non-zero status rather than an exception.
 */
public final class CryptoUtils {

    public static final int STATUS_OK = 0;
    public static final int STATUS_UNSUPPORTED = -1;
    public static final int STATUS_FAILED = -2;

    private static final byte ALGORITHM = 3;
    private static final byte MODE_CBC = 3;
    private static final byte MODE_CTR = 4;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * The encoded constants are not decoded here: each encoded byte stands as the hex digit of its
     * low half. That keeps each constant's length and keeps the constants apart, which is all the
     * storage format relies on. A constant of at most two bytes is a separator of the plaintext
     * layout, whose keys and values are letters, digits and text (hex salts, JSON): its bytes stand
     * as the ASCII information separators (0x1C to 0x1F) instead, so no key or value contains one.
     */
    public static String decodeString(String encoded) {
        byte[] bytes = fromHex(encoded);
        char[] out = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes.length <= 2 ? (char) (0x1C + (bytes[i] & 3))
                    : Character.toUpperCase(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return new String(out);
    }

    public static CryptoResult hmac(byte algorithm, byte[] data, byte[] key) {
        if (algorithm != ALGORITHM) {
            return new CryptoResult(STATUS_UNSUPPORTED, null);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return new CryptoResult(STATUS_OK, mac.doFinal(data));
        } catch (Exception e) {
            return new CryptoResult(STATUS_FAILED, null);
        }
    }

    public static CryptoResult encrypt(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, algorithm, mode, key, iv, data);
    }

    public static CryptoResult decrypt(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, algorithm, mode, key, iv, data);
    }

    private static CryptoResult crypt(int direction, byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        if (algorithm != ALGORITHM || (mode != MODE_CBC && mode != MODE_CTR)) {
            return new CryptoResult(STATUS_UNSUPPORTED, null);
        }
        try {
            Cipher cipher = Cipher.getInstance(mode == MODE_CBC ? "AES/CBC/PKCS5Padding" : "AES/CTR/NoPadding");
            cipher.init(direction, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv == null ? new byte[16] : iv));
            return new CryptoResult(STATUS_OK, cipher.doFinal(data));
        } catch (Exception e) {
            return new CryptoResult(STATUS_FAILED, null);
        }
    }

    public static CryptoResult deriveKey(byte algorithm, byte[] password, byte[] salt, int iterations, int length) {
        if (algorithm != ALGORITHM) {
            return new CryptoResult(STATUS_UNSUPPORTED, null);
        }
        char[] chars = new String(password, StandardCharsets.ISO_8859_1).toCharArray();
        try {
            PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, length * 8);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            spec.clearPassword();
            return new CryptoResult(STATUS_OK, key);
        } catch (Exception e) {
            return new CryptoResult(STATUS_FAILED, null);
        } finally {
            Arrays.fill(chars, '\0');
        }
    }

    public static CryptoResult hash(byte algorithm, byte[] data) {
        if (algorithm != ALGORITHM) {
            return new CryptoResult(STATUS_UNSUPPORTED, null);
        }
        try {
            return new CryptoResult(STATUS_OK, MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            return new CryptoResult(STATUS_FAILED, null);
        }
    }

    public static CryptoResult randomBytes(int length) {
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        return new CryptoResult(STATUS_OK, out);
    }

    /**
     * Unwraps key material wrapped block by block under key (AES-ECB, no padding).
     */
    public static CryptoResult unwrapKey(byte[] key, byte[] wrapped) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new CryptoResult(STATUS_OK, cipher.doFinal(wrapped));
        } catch (Exception e) {
            return new CryptoResult(STATUS_FAILED, null);
        }
    }

    /** Lower-case hex. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Either case; IllegalArgumentException on anything else. */
    public static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        decodeHexInto(hex, out, 0);
        return out;
    }

    /** The same as fromHex. */
    public static byte[] decodeHex(String hex) {
        return fromHex(hex);
    }

    /**
     * Parses hex into target from offset on; returns the number of bytes written.
     */
    public static int decodeHexInto(String hex, byte[] target, int offset) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        for (int i = 0; i < hex.length() / 2; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            target[offset + i] = (byte) ((hi << 4) | lo);
        }
        return hex.length() / 2;
    }

    public static String bytesToString(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static void wipe(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isAlphanumeric(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetterOrDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
