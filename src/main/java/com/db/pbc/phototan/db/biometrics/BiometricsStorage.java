/*
 * Keeps the user's biometrics settings and a counter of biometric check attempts in the SDK
 * Storage, and saves or clears the PIN copy used for device registration. Every access opens a new
 * Storage with the same iteration count, salt and id. If opening fails, the error is reported and
 * the operation does nothing or reads as unset. Boolean flags are stored as one of two marker
 * strings and the counter as a decimal string. The Completable methods do their work on the io
 * scheduler when subscribed and signal on the main thread.
 */
package com.db.pbc.phototan.db.biometrics;

import com.db.pbc.phototan.db.core.pin.digipass.PinRepository;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;
import com.db.pbc.phototan.db.utils.ErrorReporter;
import com.db.pbc.phototan.db.utils.FingerprintLogger;

import timber.log.Timber;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.storage.Storage;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BiometricsStorage {
    /**
     * readStoredFlag counts a flag as set only on an exact match with STORED_TRUE, so a missing
     * entry, STORED_FALSE or any other text all read as false.
     */
    private static final String STORED_TRUE = "SZfpPbOVGQAAkTtyLWRi";
    private static final String STORED_FALSE = "PshN9qk3fs7wpJ9uGKpf";
    /**
     * These three values are passed to every Storage construction in openStorage, so all methods
     * work on the storage they select.
     */
    private static final int ITERATION_COUNT = 300;
    private static final String STORAGE_SALT = "924A30A6aBc541471d129e069c1ccdfb687FEb4ce1eBB94a08Fe8f2eBe96B870";
    private static final String STORAGE_ID = "BIOMETRICSTORAGEID";
    private static final String KEY_USER_SET_BIOMETRICS = "USERSETBIOMETRICS";
    private static final String KEY_USER_HAS_SEEN_OPTION_POPUPS = "USERHASSEENOPTIONPOPUPS";

    private static final String KEY_BIOMETRICS_CHECK_TRY = "KEYBIOMETRICSCHECKTRY";

    /**
     * Read and write failures are reported and logged but not rethrown, so a Completable wrapping
     * this still completes normally.
     */
    private void writeStoredFlag(String id, boolean value) {
        Storage storage = openStorage();
        if (storage != null) {
            String storedValue = (value) ? STORED_TRUE : STORED_FALSE;

            try {
                storage.putString(id, storedValue);
                storage.save();
            } catch (DPAPPSFrameworkException e) {
                ErrorReporter.reportError(e);
                Timber.e(e, "Error while store value: %s", e.getErrorCode());
            }
        }
    }

    private boolean readStoredFlag(String id) {
        Storage storage = openStorage();

        if (storage != null) {
            String storedValue = null;
            try {
                storedValue = storage.getString(id);
            } catch (DPAPPSFrameworkException e) {
                // Whether or not the error is reported, any read failure leaves storedValue null, so the
                // flag reads as false.
                if (e.getErrorCode() != -24311) { // this error code is not reported
                    ErrorReporter.reportError(e);
                    Timber.e(e, "Error receiving value from storage: %s", e.getErrorCode());
                }
            }

            return (storedValue != null && storedValue.equals(STORED_TRUE));
        } else {
            return false;
        }
    }

    private Storage openStorage() {
        // Returns null when construction fails; every caller in this class checks for null before
        // use.
        Storage storage = null;
        try {
            storage = new Storage(ITERATION_COUNT, STORAGE_SALT, STORAGE_ID);
            FingerprintLogger.logFingerprint(STORAGE_ID, storage.getDeviceFingerprint());

        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            Timber.e(e, "Error while creating storage: %s", e.getErrorCode());
        }

        return storage;
    }

    /**
     * Exceptions propagate, so a failed reset aborts setBiometricsEnabled before the flag is
     * written. A storage that cannot be opened is skipped here, as in writeStoredFlag.
     */
    private void resetTries() throws DPAPPSFrameworkException {
        Storage storage = openStorage();
        if (storage != null) {
            storage.putString(KEY_BIOMETRICS_CHECK_TRY, "0");
        }
    }

    /**
     * No storage or no stored value gives 0. A stored text that is not a decimal integer makes
     * parseInt throw NumberFormatException, which is not caught here.
     */
    public int getTryCount() {
        String tryCount = null;

        try {
            Storage storage = openStorage();
            if (storage != null) {
                tryCount = storage.getString(KEY_BIOMETRICS_CHECK_TRY);
            }
        } catch (DPAPPSFrameworkException e) {
            if (e.getErrorCode() != -24311) { // this error code is not reported
                ErrorReporter.reportError(e);
                Timber.e(e, "Error while receiving current tries value: %s", e.getErrorCode());
            }
        }

        return (tryCount != null) ? Integer.parseInt(tryCount) : 0;

    }

    public Completable setBiometricsEnabled(boolean enabled) {
        // Nothing runs until the Completable is subscribed. Only enabling resets the counter;
        // disabling leaves it as it is.
        return Completable.fromAction(() -> {
            if (enabled) {
                resetTries();
            }

            writeStoredFlag(KEY_USER_SET_BIOMETRICS, enabled);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable markPopupSeen() {
        // Only ever writes true; nothing in this class sets this flag back to false.
        return Completable.fromAction(() -> {
            writeStoredFlag(KEY_USER_HAS_SEEN_OPTION_POPUPS, true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable updateDeviceRegistration(boolean registered) {
        // Does not touch the biometrics Storage. When registered is true, the current PIN from
        // ChallengeDataFactory is saved to PinRepository; otherwise the saved copy is cleared.
        return Completable.fromAction(() -> {
            PinRepository pinRepository = new PinRepository();
            if (registered) {
                final String challenge = ChallengeDataFactory.create().getPin();
                pinRepository.savePin(challenge);
            } else {
                pinRepository.clearPin();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void incrementTries() {
        Storage storage = openStorage();
        // The next value is computed from getTryCount, which opens its own Storage instance. For
        // example, a stored "2" becomes "3", and nothing stored becomes "1".
        String nextCount = Integer.toString(getTryCount() + 1);
        try {
            if (storage != null) {
                storage.putString(KEY_BIOMETRICS_CHECK_TRY, nextCount);
            }
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            Timber.e(e, "Error writing current check tries value: %s", e.getErrorCode());
        }
    }

    public boolean hasSeenOptionPopups() {
        return readStoredFlag(KEY_USER_HAS_SEEN_OPTION_POPUPS);
    }

    public Disposable setBiometricsEnabledAsync(boolean enabled) {
        // Subscribes at once and ignores completion. Errors from the Completable are reported and
        // logged, and the returned Disposable lets the caller cancel the work.
        return setBiometricsEnabled(enabled)
                .subscribe(() -> {
                        },
                        e -> {
                            ErrorReporter.reportError(e);
                            Timber.e(e, "Error while set biometrics flag");
                        });
    }

    public boolean isBiometricsEnabled() {
        return readStoredFlag(KEY_USER_SET_BIOMETRICS);
    }

    public void clearStorage() throws DPAPPSFrameworkException {
        // Deletes the entire storage, so both flags and the try counter go at once; SDK exceptions
        // propagate to the caller.
        Storage storage = openStorage();
        if (storage != null) {
            storage.delete();
        }
    }
}
