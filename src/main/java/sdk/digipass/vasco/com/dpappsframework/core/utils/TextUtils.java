package sdk.digipass.vasco.com.dpappsframework.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Text helpers of the framework: splitting, random strings, and the in-memory encryption of
 * passwords (AES-CBC, the key being SHA-256 of a device fingerprint, the IV a 16-character string).
 */
public final class TextUtils {

    private static final String RANDOM_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private TextUtils() {
    }

    /**
     * Strings are held as they are written (XStrings keeps them plain), so there is nothing to
     * decrypt: the text is returned unchanged.
     */
    public static String decryptString(String string) {
        return string;
    }

    public static byte[] encrypt(byte[] data, String iv, String key) throws DPAPPSFrameworkException {
        return crypt(Cipher.ENCRYPT_MODE, data, iv, key, -14801);
    }

    public static byte[] decrypt(byte[] data, String iv, String key) throws DPAPPSFrameworkException {
        return crypt(Cipher.DECRYPT_MODE, data, iv, key, -14804);
    }

    private static byte[] crypt(int mode, byte[] data, String iv, String key, int errorCode) throws DPAPPSFrameworkException {
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] ivBytes = new byte[16];
            byte[] given = iv.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(given, 0, ivBytes, 0, Math.min(given.length, 16));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new DPAPPSFrameworkException(errorCode, e);
        }
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * Splits on the separator taken literally; empty parts are kept.
     */
    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator), -1);
    }

    /**
     * "k1=v1&k2=v2" with "&" and "=" gives {k1: v1, k2: v2}; a pair without the key-value
     * separator maps its text to "".
     */
    public static Map<String, String> splitKeyValuePairs(String text, String pairSeparator, String keyValueSeparator) {
        Map<String, String> pairs = new HashMap<String, String>();
        if (text == null || text.length() == 0) {
            return pairs;
        }
        for (String pair : split(text, pairSeparator)) {
            int at = pair.indexOf(keyValueSeparator);
            if (at < 0) {
                pairs.put(pair, "");
            } else {
                pairs.put(pair.substring(0, at), pair.substring(at + keyValueSeparator.length()));
            }
        }
        return pairs;
    }

    /**
     * URL-decodes a server attribute value (UTF-8).
     */
    public static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
