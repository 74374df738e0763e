package com.db.pbc.phototan.db.sdk.activation;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Holds the activation in progress: the letter's serial and secret, the device code shown for it
 * and the activation signature. Kept in memory only; {@link #clear()} drops a half-done activation
 * (lockout, the activation-reset alarm).
 */
public final class ActivationStorage {

    private static final ActivationStorage INSTANCE = new ActivationStorage();

    private String serial;
    private byte[] letterSecret;
    private String deviceCode;
    private String signature;

    private ActivationStorage() {
    }

    public static ActivationStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() throws DPAPPSFrameworkException {
        clearLetter();
        deviceCode = null;
        signature = null;
    }

    public synchronized void saveDeviceCode(String deviceCode) throws DPAPPSFrameworkException {
        this.deviceCode = deviceCode;
    }

    public synchronized String getDeviceCode() throws DPAPPSFrameworkException {
        return deviceCode;
    }

    public synchronized void saveSignedMessage(String signature) throws DPAPPSFrameworkException {
        this.signature = signature;
    }

    public synchronized String getSignature() throws DPAPPSFrameworkException {
        return signature;
    }

    synchronized void saveLetter(String serial, byte[] letterSecret) {
        clearLetter();
        this.serial = serial;
        this.letterSecret = letterSecret.clone();
    }

    synchronized String getSerial() {
        return serial;
    }

    /** The letter's secret; -4201 when no letter was scanned (or it was reset). */
    synchronized byte[] getLetterSecret() throws DPAPPSFrameworkException {
        if (letterSecret == null) {
            throw new DPAPPSFrameworkException(ActivationLifecycle.NO_ACTIVATION_IN_PROGRESS);
        }
        return letterSecret.clone();
    }

    private void clearLetter() {
        if (letterSecret != null) {
            java.util.Arrays.fill(letterSecret, (byte) 0);
        }
        letterSecret = null;
        serial = null;
    }
}
