// Stand-in for the vendor authentication kernel's cryptography (no Android dependency); the app-side
// kernel facade a_2 and the bank stand-in share it. JCE only: AES-CTR, HMAC-SHA256, SHA-256.
package d.f.a.a;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One token: a serial, a sequence number and a 32-byte secret key (the static vector); the dynamic
 * vector holds what the PIN and the counters change: [sequence, PIN protected, failed tries, PIN
 * check (32 bytes)].
 *
 * <p>A secure-channel message is upper-case hex of
 * [type, sequence, serial length, serial, IV (16), AES-CTR body, HMAC-SHA256 over all before (32)].
 * Its body is the fields joined by U+001F, sealed with the token key; a license activation message
 * (the letter, which creates the token) is sealed with {@link #letterKey(String)} instead.
 *
 * <p>A signature (TAN, OTP, challenge response) is an 8-digit code of HMAC-SHA256 under the token
 * key over key id, body and PIN, so a wrong PIN gives a wrong code.
 */
public final class SecureChannelScheme {

    public static final int TYPE_LICENSE_ACTIVATION = 1;
    public static final int TYPE_INSTANCE_ACTIVATION = 2;
    public static final int TYPE_DEACTIVATION = 3;
    public static final int TYPE_TRANSACTION = 4;
    public static final int TYPE_CHALLENGE = 5;

    public static final int KEY_LENGTH = 32;
    /** Failed PIN checks after which the instance is locked. */
    public static final int MAX_PIN_TRIES = 5;
    public static final int SIGNATURE_DIGITS = 8;

    private static final String FIELD_SEPARATOR = "\u001F";
    private static final int DV_LENGTH = 3 + 32;

    private SecureChannelScheme() {
    }

    /** A parsed secure-channel message; the body stays sealed until {@link #open}. */
    public static final class Message {
        public final int type;
        public final int sequence;
        public final String serial;
        final byte[] iv;
        final byte[] body;
        final byte[] signedPart;
        final byte[] mac;

        Message(int type, int sequence, String serial, byte[] iv, byte[] body, byte[] signedPart, byte[] mac) {
            this.type = type;
            this.sequence = sequence;
            this.serial = serial;
            this.iv = iv;
            this.body = body;
            this.signedPart = signedPart;
            this.mac = mac;
        }
    }

    // ---- vectors

    public static byte[] staticVector(String serial, byte[] key) {
        byte[] s = serial.getBytes(StandardCharsets.US_ASCII);
        byte[] sv = new byte[1 + s.length + key.length];
        sv[0] = (byte) s.length;
        System.arraycopy(s, 0, sv, 1, s.length);
        System.arraycopy(key, 0, sv, 1 + s.length, key.length);
        return sv;
    }

    public static String serialOf(byte[] sv) {
        return new String(sv, 1, sv[0] & 0xFF, StandardCharsets.US_ASCII);
    }

    public static byte[] keyOf(byte[] sv) {
        return Arrays.copyOfRange(sv, 1 + (sv[0] & 0xFF), sv.length);
    }

    /** A fresh dynamic vector: the given sequence number, no PIN, no failed tries. */
    public static byte[] dynamicVector(int sequence) {
        byte[] dv = new byte[DV_LENGTH];
        dv[0] = (byte) sequence;
        return dv;
    }

    public static byte sequenceOf(byte[] dv) {
        return dv[0];
    }

    public static boolean isPinProtected(byte[] dv) {
        return dv[1] != 0;
    }

    public static int failedTries(byte[] dv) {
        return dv[2] & 0xFF;
    }

    public static boolean isLocked(byte[] dv) {
        return failedTries(dv) >= MAX_PIN_TRIES;
    }

    /**
     * Checks pin against the PIN check in dv (bound to the device through deviceSerial) and
     * returns the new dynamic vector: the failure counter reset on a match, raised otherwise. The
     * caller tells the outcome by {@link #failedTries}.
     */
    public static byte[] checkPin(byte[] sv, byte[] dv, String pin, String deviceSerial) throws GeneralSecurityException {
        byte[] out = dv.clone();
        if (isLocked(dv)) {
            return out;
        }
        byte[] expected = pinCheck(keyOf(sv), pin, deviceSerial);
        boolean ok = MessageDigest.isEqual(expected, Arrays.copyOfRange(dv, 3, 3 + 32));
        out[2] = ok ? 0 : (byte) (failedTries(dv) + 1);
        return out;
    }

    /** Returns dv with pin as the new PIN and PIN protection on. */
    public static byte[] setPin(byte[] sv, byte[] dv, String pin, String deviceSerial) throws GeneralSecurityException {
        byte[] out = dv.clone();
        out[1] = 1;
        out[2] = 0;
        System.arraycopy(pinCheck(keyOf(sv), pin, deviceSerial), 0, out, 3, 32);
        return out;
    }

    private static byte[] pinCheck(byte[] key, String pin, String deviceSerial) throws GeneralSecurityException {
        return hmac(key, join("pin", deviceSerial, pin));
    }

    // ---- messages

    /** The key that seals a license activation message (the letter) of serial. */
    public static byte[] letterKey(String serial) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(join("letter", serial));
    }

    /**
     * The token key that the instance activation gives: the letter's key bound to the device code
     * the app showed.
     */
    public static byte[] instanceKey(byte[] letterKey, String deviceCode) throws GeneralSecurityException {
        return hmac(letterKey, join("instance", deviceCode));
    }

    public static String seal(int type, int sequence, String serial, byte[] key, String... fields) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] s = serial.getBytes(StandardCharsets.US_ASCII);
        byte[] body = crypt(Cipher.ENCRYPT_MODE, key, iv, String.join(FIELD_SEPARATOR, fields).getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        out.write(sequence);
        out.write(s.length);
        out.write(s, 0, s.length);
        out.write(iv, 0, iv.length);
        out.write(body, 0, body.length);
        byte[] signed = out.toByteArray();
        byte[] mac = hmac(macKey(key), signed);
        out.write(mac, 0, mac.length);
        return toHex(out.toByteArray());
    }

    /** Parses the message's frame; IllegalArgumentException when the text is no message. */
    public static Message parse(String text) {
        byte[] raw = fromHex(text.trim());
        if (raw.length < 3 + 16 + 32 || raw.length < 3 + (raw[2] & 0xFF) + 16 + 32) {
            throw new IllegalArgumentException("message too short");
        }
        int serialLength = raw[2] & 0xFF;
        String serial = new String(raw, 3, serialLength, StandardCharsets.US_ASCII);
        int ivAt = 3 + serialLength;
        int macAt = raw.length - 32;
        return new Message(raw[0] & 0xFF, raw[1] & 0xFF, serial,
                Arrays.copyOfRange(raw, ivAt, ivAt + 16), Arrays.copyOfRange(raw, ivAt + 16, macAt),
                Arrays.copyOf(raw, macAt), Arrays.copyOfRange(raw, macAt, raw.length));
    }

    /** Checks the message's MAC under key and returns its fields; GeneralSecurityException if tampered. */
    public static String[] open(Message message, byte[] key) throws GeneralSecurityException {
        if (!MessageDigest.isEqual(hmac(macKey(key), message.signedPart), message.mac)) {
            throw new GeneralSecurityException("message authentication failed");
        }
        String body = new String(crypt(Cipher.DECRYPT_MODE, key, message.iv, message.body), StandardCharsets.UTF_8);
        return body.split(FIELD_SEPARATOR, -1);
    }

    // ---- signatures

    public static String sign(byte[] key, int keyId, String[] fields, String pin) throws GeneralSecurityException {
        byte[] h = hmac(key, join("sign", Integer.toString(keyId), String.join(FIELD_SEPARATOR, fields), pin == null ? "" : pin));
        int offset = h[h.length - 1] & 0x0F;
        long code = ((h[offset] & 0x7FL) << 24) | ((h[offset + 1] & 0xFFL) << 16) | ((h[offset + 2] & 0xFFL) << 8) | (h[offset + 3] & 0xFFL);
        return String.format("%0" + SIGNATURE_DIGITS + "d", code % 100000000L);
    }

    public static boolean verify(byte[] key, int keyId, String[] fields, String pin, String signature) throws GeneralSecurityException {
        return MessageDigest.isEqual(sign(key, keyId, fields, pin).getBytes(StandardCharsets.US_ASCII),
                signature.getBytes(StandardCharsets.US_ASCII));
    }

    // ---- helpers

    private static byte[] macKey(byte[] key) throws GeneralSecurityException {
        return hmac(key, "mac".getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] crypt(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
        byte[] encKey = Arrays.copyOf(hmac(key, "enc".getBytes(StandardCharsets.US_ASCII)), 16);
        c.init(mode, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    public static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static byte[] join(String... parts) {
        return String.join("\u0000", parts).getBytes(StandardCharsets.UTF_8);
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
