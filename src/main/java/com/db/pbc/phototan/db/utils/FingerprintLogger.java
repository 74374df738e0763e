/*
 * Masks a fingerprint string, then logs it at debug level and stores it as AppDynamics user data,
 * with the help text as the key.
 */
package com.db.pbc.phototan.db.utils;

import timber.log.Timber;

/**
 * Logs a shortened form of a fingerprint.
 */
public final class FingerprintLogger {

    private static final int FINGERPRINT_PART_LENGTH = 4;
    private static final int FINGERPRINT_MIN_LENGTH = 64;

    private static String maskFingerprint(String fingerprint) {
        // A null fingerprint or one shorter than 64 characters gives null; a longer one is
        // shortened to its first four characters, "...", and four characters taken from near the
        // end.
        if (fingerprint != null && fingerprint.length() >= FINGERPRINT_MIN_LENGTH) {
            int length = fingerprint.length() - 1;
            return String.format("%s...%s",
                    fingerprint.substring(0, FINGERPRINT_PART_LENGTH),
                    fingerprint.substring(length - FINGERPRINT_PART_LENGTH, length));
        }
        return null;
    }

    public static void logFingerprint(String helpText, String fingerprint) {
        fingerprint = maskFingerprint(fingerprint);
        Timber.d("%s: %s", helpText, fingerprint);
        com.appdynamics.eumagent.runtime.Instrumentation.setUserData(helpText, fingerprint);
    }
}
