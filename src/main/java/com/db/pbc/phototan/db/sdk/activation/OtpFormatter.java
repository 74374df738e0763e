/*
 * Turns an activation letter into the device code of the first activation step. The letter is
 * parsed and opened, and its serial and secret go to the ActivationStorage singleton, which
 * SignatureProvider reads in the second step. The code is then derived from that serial and
 * secret. Every parse and crypto failure surfaces as INVALID_ACTIVATION_MESSAGE.
 */
package com.db.pbc.phototan.db.sdk.activation;

import com.db.pbc.phototan.db.contract.security.PinVerifierFactory;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import d.f.a.a.SecureChannelScheme;
import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.deviceuid.DeviceFingerprintGenerator;

/**
 * Opens an activation letter (a license activation message: serial and letter secret), keeps it
 * for the second step and gives the device code the user reads to the bank: a decimal code of the
 * letter secret bound to this device.
 */
public class OtpFormatter implements PinVerifierFactory.PinVerifier {

    private static final int DEVICE_CODE_DIGITS = 12;

    @Override
    public String createDeviceCode(String letter) throws Exception {
        String[] fields;
        SecureChannelScheme.Message message;
        try {
            message = SecureChannelScheme.parse(letter.trim());
            if (message.type != SecureChannelScheme.TYPE_LICENSE_ACTIVATION) {
                throw new DPAPPSFrameworkException(ActivationLifecycle.INVALID_ACTIVATION_MESSAGE);
            }
            fields = SecureChannelScheme.open(message, SecureChannelScheme.letterKey(message.serial));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new DPAPPSFrameworkException(ActivationLifecycle.INVALID_ACTIVATION_MESSAGE, e);
        }
        // The length check guards the fields[1] read below, and the sealed first field must repeat
        // the serial from the message header.
        if (fields.length < 2 || !fields[0].equals(message.serial)) {
            throw new DPAPPSFrameworkException(ActivationLifecycle.INVALID_ACTIVATION_MESSAGE);
        }
        byte[] letterSecret = SecureChannelScheme.fromHex(fields[1]);
        try {
            ActivationStorage.getInstance().saveLetter(message.serial, letterSecret);
            return deviceCode(message.serial, letterSecret);
        } finally {
            // Zeroing this local copy leaves the stored letter intact, because saveLetter keeps
            // its own clone.
            Arrays.fill(letterSecret, (byte) 0);
        }
    }

    @Override
    public void clear() throws DPAPPSFrameworkException {
        ActivationStorage.getInstance().clear();
    }

    private static String deviceCode(String serial, byte[] letterSecret) throws DPAPPSFrameworkException {
        String fingerprint = DeviceFingerprintGenerator.generateFingerprint(serial);
        byte[] mac;
        try {
            mac = SecureChannelScheme.hmac(letterSecret, fingerprint.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new DPAPPSFrameworkException(ActivationLifecycle.INVALID_ACTIVATION_MESSAGE, e);
        }
        StringBuilder code = new StringBuilder();
        // Each MAC byte gives one digit as its unsigned value mod 10, so 0xF3 = 243 gives 3 and
        // 0x0A = 10 gives 0. The loop reads bytes 0 to 11, so the MAC must be at least 12 bytes
        // long.
        for (int i = 0; code.length() < DEVICE_CODE_DIGITS; i++) {
            code.append((mac[i] & 0xFF) % 10);
        }
        return code.toString();
    }
}
