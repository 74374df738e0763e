/*
 * Opens a secure store tied to this device and reads the data saved for each activation: its
 * version, the number of activations, and a static and a dynamic byte vector per index. The
 * constructor opens the store, so every later call works on an open one or the constructor has
 * already thrown. Absent entries and out-of-range indexes give an empty string or empty array, not
 * an error.
 */
package com.db.pbc.phototan.db.activation;

import android.content.Context;

import app.secure.storage.SecureStorage;
import app.secure.storage.StorageException;
import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.deviceuid.DeviceFingerprintGenerator;

@SuppressWarnings("unused")
class ActivationStorage {

    private static final String STORAGE_ID = "users-norisbank";
    /**
     * The same identifier and iteration count go to both open attempts and to refreshKey.
     */
    private static final int STORAGE_ITERATION_COUNT = 320;
    /**
     * Per-activation keys are a prefix plus the index, so index 2 reads "activationVersion2",
     * "sv2" and "dv2"; the count has one key of its own.
     */
    private static final String STORAGE_ACTIVATION_VERSION_KEY = "activationVersion";
    private static final String STORAGE_COUNT_KEY = "count";
    private static final String STORAGE_STATIC_VECTOR_KEY = "sv";
    private static final String STORAGE_DYNAMIC_VECTOR_KEY = "dv";

    private SecureStorage storage;
    private String fingerPrint;

    private final Context context;

    ActivationStorage(Context context) throws StorageException, DPAPPSFrameworkException {
        this.context = context;

        initStorage();
    }

    @SuppressWarnings("ConstantConditions")
    private void initStorage() throws StorageException, DPAPPSFrameworkException {
        // If opening with generateFingerprint's value throws, the legacy fingerprint of the
        // same input is tried. A second failure propagates to the caller. fingerPrint keeps the
        // variant that opened the storage, and reset() reuses it.
        try {
            fingerPrint = DeviceFingerprintGenerator.generateFingerprint("3480A1A05804C33311731F7000933A5B82B57CA4ED97E732C5F61A6694DAB9F29329023604142FE0BC50ED69AF620DA74A2D1AE73AC2F1911CE58A87A4AD1891");
            storage = SecureStorage.open(STORAGE_ID, fingerPrint, STORAGE_ITERATION_COUNT, context);
        } catch (StorageException e) {
            // retry with the alternative fingerprint variant
            fingerPrint = DeviceFingerprintGenerator.generateLegacyFingerprint("3480A1A05804C33311731F7000933A5B82B57CA4ED97E732C5F61A6694DAB9F29329023604142FE0BC50ED69AF620DA74A2D1AE73AC2F1911CE58A87A4AD1891");
            storage = SecureStorage.open(STORAGE_ID, fingerPrint, STORAGE_ITERATION_COUNT, context);
        }
    }

    String getActivationVersion(int index) throws StorageException {
        // An activation with no stored version reads as the empty string.
        String version = "";
        String key = STORAGE_ACTIVATION_VERSION_KEY + Integer.toString(index);
        if (storage.contains(key)) {
            version = storage.getString(key);
        }
        return version;
    }

    void reset() throws StorageException {
        storage.clear();
        storage.refreshKey(fingerPrint, STORAGE_ITERATION_COUNT, context);
    }

    int getCount() throws StorageException {
        int count = 0;
        if (storage.contains(STORAGE_COUNT_KEY)) {
            // The count is kept as decimal text, so a non-numeric value makes parseInt throw
            // NumberFormatException.
            count = Integer.parseInt(storage.getString(STORAGE_COUNT_KEY));
        }
        return count;
    }

    byte[] getDynamicVector(int index) throws StorageException {
        byte[] vector = new byte[0];
        // Each call reads the count again; with a count of 2, index 2 or -1 returns the empty
        // array without reading the store.
        if (index < 0 || index >= getCount()) {
            return vector;
        }
        String key = STORAGE_DYNAMIC_VECTOR_KEY + index;
        if (storage.contains(key)) {
            vector = storage.getBytes(key);
        }
        return vector;
    }

    byte[] getStaticVector(int index) throws StorageException {
        byte[] vector = new byte[0];
        // Same bounds rule as getDynamicVector: indexes from 0 to count minus 1 are read.
        if (index < 0 || index >= getCount()) {
            return vector;
        }
        String key = STORAGE_STATIC_VECTOR_KEY + index;
        if (storage.contains(key)) {
            vector = storage.getBytes(key);
        }
        return vector;
    }

}
