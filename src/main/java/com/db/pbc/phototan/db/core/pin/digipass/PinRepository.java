/*
 * Keeps PIN data in one framework Storage: a one-character Luhn check digit of the PIN, a
 * failed-try counter held as a decimal string, and optionally a full copy of the PIN, either
 * encrypted through CryptoHelper or plain as a fallback. Every constructor call opens a new
 * Storage into the static field, so all instances share the latest one. setPin writes the digit,
 * matchesPin compares against it, and loadPin reads the full copy back, preferring the encrypted
 * one.
 */
package com.db.pbc.phototan.db.core.pin.digipass;

import com.db.pbc.phototan.db.biometrics.FingerprintHelper;
import com.db.pbc.phototan.db.core.pin.digipass.crypto.CryptoHelper;
import com.db.pbc.phototan.db.core.pin.digipass.crypto.EncryptedPin;
import com.db.pbc.phototan.db.utils.FingerprintLogger;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.storage.Storage;

public class PinRepository {

    private static String PIN_TRY_KEY = "PINTRYKEY";
    private static String PIN_KEY = "PINKEY";
    private static String PIN_STORAGE_ID = "PIN_STORAGE_ID";
    private static int PIN_STORAGE_ITERATION_COUNT = 300;
    private static String PIN_STORAGE_SALT = "PIN_STORAGE_SALT_PLACEHOLDER";
    /**
     * Keys for the full-PIN copy: ciphertext and IV when encryption worked, or the plain string as
     * the fallback.
     */
    private static final String ENCRYPT_PIN_DIGIPASS_ID = "ENCRYPTPINDIGIPASSID";
    private static final String ENCRYPT_INITIALIZATION_VECTOR_DIGIPASS_ID = "ENCRYPTINITIALIZATIONVECTORDIGIPASSID";
    private static final String ENCRYPT_SIMPLE_PIN_DIGIPASS_ID = "SIMPLEPINDIGIPASSID";
    
    private static Storage pinStorage;
    
    public PinRepository() throws DPAPPSFrameworkException {
        
        pinStorage = new Storage(PIN_STORAGE_ITERATION_COUNT, PIN_STORAGE_SALT, PIN_STORAGE_ID);

        String fingerprint = pinStorage.getDeviceFingerprint();
        FingerprintLogger.logFingerprint(PIN_STORAGE_ID, fingerprint);
    }

    private void storeEncryptedPin(EncryptedPin encryptedPin) throws DPAPPSFrameworkException {

        pinStorage.putBytes(ENCRYPT_PIN_DIGIPASS_ID,encryptedPin.getEncryptString());
        pinStorage.putBytes(ENCRYPT_INITIALIZATION_VECTOR_DIGIPASS_ID,encryptedPin.getInitializationVector());
    }

    /**
     * Computes the Luhn check digit: doubles every second value starting from the last, subtracts
     * 9 from results of 10 or more, sums, and keeps the last digit of sum × 9. For "123456" the
     * values become 1,4,3,8,5,3, the sum is 24, 24 × 9 = 216, so the result is "6". Null gives
     * null.
     */
    private String luhnCheckDigit(String pin) {

        if (pin == null) {
            return null;
        }

        int[] luhnCodes = new int[pin.length()];

        for (int i = 0; i < pin.length(); i++) {
            luhnCodes[i] = Character.getNumericValue(pin.charAt(i));
        }

        for (int i = luhnCodes.length - 1; i >= 0; i -= 2) {
            luhnCodes[i] += luhnCodes[i];
            if (luhnCodes[i] >= 10) {
                luhnCodes[i] -= 9;
            }
        }
        int sum = 0;
        for (int luhnCode : luhnCodes) {
            sum += luhnCode;
        }

        String check = "" + sum * 9;

        return check.substring(check.length() - 1);
    }

    private void removeIfPresent(String id) throws DPAPPSFrameworkException {
        if (pinStorage.isStored(id)) {
            pinStorage.remove(id);
        }
    }

    private void storeSimplePin(String pin) throws DPAPPSFrameworkException {
        pinStorage.putString(ENCRYPT_SIMPLE_PIN_DIGIPASS_ID,pin);
    }

    private Boolean hasEncryptedPin() throws DPAPPSFrameworkException {
        return pinStorage.isKeyPresent(ENCRYPT_PIN_DIGIPASS_ID);
    }

    private Boolean hasSimplePin() throws DPAPPSFrameworkException {
        return pinStorage.isStored(ENCRYPT_SIMPLE_PIN_DIGIPASS_ID);
    }

    /**
     * Parses the stored counter string, which setPin and resetPinTryCount set to "0" and
     * incrementPinTryCount raises by one.
     */
    public int getPinTryCount() throws DPAPPSFrameworkException {
        return Integer.parseInt(pinStorage.getString(PIN_TRY_KEY));
    }

    /**
     * Only the single stored check digit is compared, not the full PIN.
     */
    public boolean matchesPin(String pin) throws DPAPPSFrameworkException {
        return luhnCheckDigit(pin).equalsIgnoreCase(pinStorage.getString(PIN_KEY));
    }

    public void incrementPinTryCount() throws DPAPPSFrameworkException {

        String pinTryCount = Integer.toString(Integer.parseInt(pinStorage.getString(PIN_TRY_KEY)) + 1);
        pinStorage.putString(PIN_TRY_KEY, pinTryCount);
    }

    /**
     * CryptoHelper.encrypt returns null on any failure, including Android versions below M, and
     * then the plain PIN is stored in its place; either branch ends in save().
     */
    public void savePin(String pin) throws DPAPPSFrameworkException {

        EncryptedPin encryptedPin = CryptoHelper.encrypt(pin);
        if (encryptedPin != null) {
            storeEncryptedPin(encryptedPin);
        } else {
            storeSimplePin(pin);
        }

        pinStorage.save();
    }

    public Boolean hasPin() throws DPAPPSFrameworkException {
        return pinStorage.isStored(PIN_KEY);
    }

    /**
     * The full PIN is copied only when fingerprint use is available, and only that branch calls
     * save() after the two putString calls.
     */
    public void setPin(String pin) throws DPAPPSFrameworkException {

        String checkDigit = luhnCheckDigit(pin);
        pinStorage.putString(PIN_KEY, checkDigit);
        pinStorage.putString(PIN_TRY_KEY, "0");

        if (FingerprintHelper.isFingerprintAvailable()) {
            savePin(pin);
        }
    }

    public String loadPin() throws DPAPPSFrameworkException {
        
        String pin = "";

        if (hasEncryptedPin()) {

            EncryptedPin encryptedPin = new EncryptedPin(pinStorage.getBytes(ENCRYPT_PIN_DIGIPASS_ID),
                                                         pinStorage.getBytes(ENCRYPT_INITIALIZATION_VECTOR_DIGIPASS_ID));
            pin = CryptoHelper.decrypt(encryptedPin);
        }
        // A copy that no longer decrypts (null) counts as no copy.
        if (pin == null) {
            pin = "";
        }

        return pin.equals("") && hasSimplePin() ? pinStorage.getString(ENCRYPT_SIMPLE_PIN_DIGIPASS_ID) : pin;
    }

    /**
     * Removes both kinds of full-PIN copy but keeps the check digit and counter, so hasPin stays
     * true.
     */
    public void clearPin() throws DPAPPSFrameworkException {

        removeIfPresent(ENCRYPT_SIMPLE_PIN_DIGIPASS_ID);
        removeIfPresent(ENCRYPT_PIN_DIGIPASS_ID);
        removeIfPresent(ENCRYPT_INITIALIZATION_VECTOR_DIGIPASS_ID);
        pinStorage.save();
    }

    /**
     * Deletes the whole store, check digit and counter included; PinVerifier calls this on
     * lockout.
     */
    public void clearStorage() throws DPAPPSFrameworkException {
        pinStorage.delete();
    }

    public void resetPinTryCount() throws DPAPPSFrameworkException {
        pinStorage.putString(PIN_TRY_KEY, "0");
    }
}
