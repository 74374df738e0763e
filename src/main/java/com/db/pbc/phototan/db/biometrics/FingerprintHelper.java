package com.db.pbc.phototan.db.biometrics;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.db.core.pin.digipass.PinRepository;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import d.f.a.a.c.a.a_2;

import timber.log.Timber;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import io.reactivex.Completable;

/**
 * Various methods of fingerprint interaction, like status handling, enabling and disabling.
 */
public class FingerprintHelper {

    /**
     * Checks if fingerprint authentication is available (supported and usable).
     *
     * @return true, if fingerprint authentication is possible.
     */
    public static boolean isFingerprintAvailable() {
        // Support is checked first, and usability is only queried when support is reported.
        return isFingerprintSupported() && isFingerprintUsable();
    }

    /**
     * Enables fingerprint authentication.
     */

    public static Completable enableFingerprint() {
        return Completable.fromAction(() -> {
            // The loaded PIN is stored as the challenge, which updateDeviceRegistration(true)
            // later reads back and saves as the PIN.
            final PinRepository pinRepository = new PinRepository();
            String pin = pinRepository.loadPin();
            if (pin.isEmpty()) {
                // Switching fingerprint off removed the PIN copy: the logged-in user's PIN is taken.
                pin = ChallengeDataFactory.create().getPin();
            }
            ChallengeDataFactory.create().setPin(pin);
        }).andThen(new BiometricsStorage().setBiometricsEnabled(true));
    }

    /**
     * Failures are reported and logged but not thrown, so the caller cannot tell whether the PIN
     * was cleared.
     */
    public static void deactivateFingerprint() {
        try {
            new PinRepository().clearPin();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            Timber.e(e, "onFingerprintDeactivation - error: %s", e.getErrorCode());
        }

    }

    /**
     * Checks if the retry limit for fingerprint authentication is reached (5 failed attempts).
     * Below the limit, the try count is incremented.
     *
     * @return true, if the retry limit is reached.
     */
    public static boolean isRetryLimitReached() {
        boolean maxTriesReached;

        // Five tries are allowed in total. With counts 0 to 4 the count is incremented and false
        // is returned; from 5 onward it returns true without incrementing.
        if (new BiometricsStorage().getTryCount() < 5) {
            new BiometricsStorage().incrementTries();
            maxTriesReached = false;
        } else {
            maxTriesReached = true;
        }

        return maxTriesReached;
    }

    /**
     * Returns true if fingerprint authentication is usable.
     */
    private static boolean isFingerprintUsable() {
        boolean fingerprintUsable = false;

        // Errors from the check are logged and count as not usable.
        try {
            fingerprintUsable = a_2.b(Application.getInstance());
        } catch (d.f.a.a.c.a.c_2 e) {
            Timber.e(e, "Error checking if fingerprint usable: %s", e.a());
        }

        return fingerprintUsable;
    }

    /**
     * Returns true if this device supports fingerprint authentication.
     */
    private static boolean isFingerprintSupported() {
        boolean fingerprintSupported = false;

        // Errors from the check are logged and count as not supported.
        try {
            fingerprintSupported = a_2.a(Application.getInstance());
        } catch (d.f.a.a.c.a.c_2 e) {
            Timber.e(e, "Error checking if fingerprint supported: %s", e.a());
        }

        return fingerprintSupported;
    }


}
