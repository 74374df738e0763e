// Stand-in for the vendor authentication kernel's static facade (d.f.a.a.a_2): each call works on a
// token's static and dynamic vectors through SecureChannelScheme and returns the new dynamic vector.
package d.f.a.a;

import d.f.a.a.b.b_2;
import d.f.a.a.b.e_2;
import d.f.a.a.b.f_2;
import d.f.a.a.b.h_2;
import d.f.a.a.b.i_2;
import d.f.a.a.b.j_2;

public final class a_2 {

    public static final int SUCCESS = 0;
    /** The PIN did not match. */
    public static final int WRONG_PIN = -4025;
    /** Too many wrong PINs: the instance is locked. */
    public static final int INSTANCE_LOCKED = -4031;
    /** The text is no secure-channel message. */
    public static final int INVALID_MESSAGE = -4101;
    /** The message is for another token. */
    public static final int WRONG_SERIAL = -4102;
    /** The message failed its authentication. */
    public static final int MESSAGE_AUTHENTICATION_FAILED = -4103;
    /** The vectors could not be used. */
    public static final int INVALID_VECTORS = -4104;

    private a_2() {
    }

    /**
     * Weak-PIN check: true unless the PIN is six digits, not all the same and not a run up or down.
     */
    public static Boolean a(String pin) {
        if (pin == null || pin.length() != 6) {
            return true;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 0; i < pin.length(); i++) {
            if (!Character.isDigit(pin.charAt(i))) {
                return true;
            }
            if (i > 0) {
                int step = pin.charAt(i) - pin.charAt(i - 1);
                same &= step == 0;
                up &= step == 1;
                down &= step == -1;
            }
        }
        return same || up || down;
    }

    /** Properties: sequence number, serial, PIN protection. */
    public static b_2 a(byte[] staticVector, byte[] dynamicVector) {
        try {
            return new b_2(SUCCESS, null, SecureChannelScheme.sequenceOf(dynamicVector),
                    SecureChannelScheme.serialOf(staticVector), SecureChannelScheme.isPinProtected(dynamicVector));
        } catch (RuntimeException e) {
            return new b_2(INVALID_VECTORS, e, (byte) 0, null, false);
        }
    }

    /** Parses a secure-channel message. */
    public static i_2 b(String challenge) {
        try {
            return new i_2(SUCCESS, null, new d.f.a.a.a.a_2(SecureChannelScheme.parse(challenge)));
        } catch (RuntimeException e) {
            return new i_2(INVALID_MESSAGE, e, null);
        }
    }

    /** A code from a message without a PIN. */
    public static h_2 a(byte[] staticVector, byte[] dynamicVector, d.f.a.a.a.a_2 record, String serial) {
        e_2 ret = a(staticVector, dynamicVector, record, null, 0L, 0, serial);
        return new h_2(ret.b(), ret.a(), ret.g());
    }

    /**
     * Opens the message with the token key and signs its fields with the key id and the PIN. The
     * data is the message's fields, one a line.
     */
    public static e_2 a(byte[] staticVector, byte[] dynamicVector, d.f.a.a.a.a_2 record, String password,
                        long time, int keyId, String serial) {
        try {
            if (SecureChannelScheme.isLocked(dynamicVector)) {
                return new e_2(INSTANCE_LOCKED, null, 0, 0, dynamicVector, null, null);
            }
            if (!record.message.serial.equals(SecureChannelScheme.serialOf(staticVector))) {
                return new e_2(WRONG_SERIAL, null, 0, remaining(dynamicVector), dynamicVector, null, null);
            }
            byte[] key = SecureChannelScheme.keyOf(staticVector);
            String[] fields = SecureChannelScheme.open(record.message, key);
            String signature = SecureChannelScheme.sign(key, keyId, fields, password);
            return new e_2(SUCCESS, null, record.message.type, remaining(dynamicVector), dynamicVector,
                    signature, String.join("\n", fields));
        } catch (java.security.GeneralSecurityException e) {
            return new e_2(MESSAGE_AUTHENTICATION_FAILED, e, 0, remaining(dynamicVector), dynamicVector, null, null);
        } catch (RuntimeException e) {
            return new e_2(INVALID_VECTORS, e, 0, 0, dynamicVector, null, null);
        }
    }

    public static e_2 a(byte[] staticVector, byte[] dynamicVector, d.f.a.a.a.a_2 record, String password,
                        long time, int keyId, String serial, byte appIndex) {
        return a(staticVector, dynamicVector, record, password, time, keyId, serial);
    }

    /** PIN check. */
    public static j_2 a(byte[] staticVector, byte[] dynamicVector, String input, String serial) {
        try {
            if (SecureChannelScheme.isLocked(dynamicVector)) {
                return new j_2(INSTANCE_LOCKED, null, 0, 0, dynamicVector);
            }
            byte[] dv = SecureChannelScheme.checkPin(staticVector, dynamicVector, input, serial);
            int code = SecureChannelScheme.failedTries(dv) == 0 ? SUCCESS
                    : SecureChannelScheme.isLocked(dv) ? INSTANCE_LOCKED : WRONG_PIN;
            return new j_2(code, null, 0, remaining(dv), dv);
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            return new j_2(INVALID_VECTORS, e, 0, 0, dynamicVector);
        }
    }

    /**
     * PIN change: input is the current PIN (null when none is set yet), challenge the new one.
     */
    public static f_2 a(byte[] staticVector, byte[] dynamicVector, String input, String challenge, String serial) {
        try {
            if (SecureChannelScheme.isLocked(dynamicVector)) {
                return new f_2(INSTANCE_LOCKED, null, 0, 0, dynamicVector);
            }
            if (SecureChannelScheme.isPinProtected(dynamicVector)) {
                if (input == null) {
                    return new f_2(WRONG_PIN, null, 0, remaining(dynamicVector), dynamicVector);
                }
                byte[] dv = SecureChannelScheme.checkPin(staticVector, dynamicVector, input, serial);
                if (SecureChannelScheme.failedTries(dv) != 0) {
                    return new f_2(SecureChannelScheme.isLocked(dv) ? INSTANCE_LOCKED : WRONG_PIN, null, 0, remaining(dv), dv);
                }
            }
            byte[] dv = SecureChannelScheme.setPin(staticVector, dynamicVector, challenge, serial);
            return new f_2(SUCCESS, null, 0, remaining(dv), dv);
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            return new f_2(INVALID_VECTORS, e, 0, 0, dynamicVector);
        }
    }

    /**
     * Opens a message with the token's key and gives its fields; null when it fails its
     * authentication or is for another token.
     */
    public static String[] c(byte[] staticVector, d.f.a.a.a.a_2 record) {
        try {
            if (!record.message.serial.equals(SecureChannelScheme.serialOf(staticVector))) {
                return null;
            }
            return SecureChannelScheme.open(record.message, SecureChannelScheme.keyOf(staticVector));
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }

    private static int remaining(byte[] dynamicVector) {
        return SecureChannelScheme.MAX_PIN_TRIES - SecureChannelScheme.failedTries(dynamicVector);
    }
}
