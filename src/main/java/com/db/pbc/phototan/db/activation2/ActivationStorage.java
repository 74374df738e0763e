package com.db.pbc.phototan.db.activation2;

import android.content.Context;

import app.secure.storage.a_2;
import app.secure.storage.b_2;
import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.deviceuid.DeviceFingerprintGenerator;

@SuppressWarnings("unused")
class ActivationStorage {

    private static final String STORAGE_ID = "users-norisbank";
    private static final int STORAGE_ITERATION_COUNT = 320;
    private static final String STORAGE_ACTIVATION_VERSION_KEY = "activationVersion";
    private static final String STORAGE_COUNT_KEY = "count";
    private static final String STORAGE_STATIC_VECTOR_KEY = "sv";
    private static final String STORAGE_DYNAMIC_VECTOR_KEY = "dv";

    private a_2 storage;
    private String fingerPrint;

    private final Context context;

    ActivationStorage(Context context) throws b_2, DPAPPSFrameworkException {
        this.context = context;

        initStorage();
    }

    @SuppressWarnings("ConstantConditions")
    private void initStorage() throws b_2, DPAPPSFrameworkException {
        // If opening with the fingerprint from b(...) throws b_2, the one from a(...) with the
        // same input is tried. A second b_2 propagates to the caller. fingerPrint keeps whichever
        // variant opened the storage, and reset() reuses it.
        try {
            fingerPrint = DeviceFingerprintGenerator.b("3480A1A05804C33311731F7000933A5B82B57CA4ED97E732C5F61A6694DAB9F29329023604142FE0BC50ED69AF620DA74A2D1AE73AC2F1911CE58A87A4AD1891");
            storage = a_2.a(STORAGE_ID, fingerPrint, STORAGE_ITERATION_COUNT, context);
        } catch (b_2 e) {
            // retry with the alternative fingerprint variant
            fingerPrint = DeviceFingerprintGenerator.a("3480A1A05804C33311731F7000933A5B82B57CA4ED97E732C5F61A6694DAB9F29329023604142FE0BC50ED69AF620DA74A2D1AE73AC2F1911CE58A87A4AD1891");
            storage = a_2.a(STORAGE_ID, fingerPrint, STORAGE_ITERATION_COUNT, context);
        }
    }

    String getActivationVersion(int index) throws b_2 {
        String hex = "";
        String key = STORAGE_ACTIVATION_VERSION_KEY + Integer.toString(index);
        // A missing key yields "" rather than an exception.
        if (storage.a(key)) {
            hex = storage.c(key);
        }
        return hex;
    }

    /**
     * Reopens with the same fingerprint and iteration count that initStorage used.
     */
    void reset() throws b_2 {
        storage.a();
        storage.a(fingerPrint, STORAGE_ITERATION_COUNT, context);
    }

    int getCount() throws b_2 {
        int count = 0;
        if (storage.a(STORAGE_COUNT_KEY)) {
            // The count is stored as a decimal string; a non-numeric value throws
            // NumberFormatException. A missing key means 0.
            count = Integer.parseInt(storage.c(STORAGE_COUNT_KEY));
        }
        return count;
    }

    byte[] getDynamicVector(int index) throws b_2 {
        byte[] defaultValue = new byte[0];
        // An index outside 0..count-1 or a missing key both yield an empty array. The count is
        // read again on every call.
        if (index < 0 || index >= getCount()) {
            return defaultValue;
        }
        String key = STORAGE_DYNAMIC_VECTOR_KEY + index;
        if (storage.a(key)) {
            defaultValue = storage.b(key);
        }
        return defaultValue;
    }

    byte[] getStaticVector(int index) throws b_2 {
        byte[] defaultValue = new byte[0];
        if (index < 0 || index >= getCount()) {
            return defaultValue;
        }
        String key = STORAGE_STATIC_VECTOR_KEY + index;
        if (storage.a(key)) {
            defaultValue = storage.b(key);
        }
        return defaultValue;
    }

}
