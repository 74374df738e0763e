/*
 * Holds one auth token string in an SDK Storage under a fixed key, reached through a lazily
 * created process-wide instance. The Storage is built on first use from the iteration count, salt
 * and name constants, and its device fingerprint is logged at that point. Later calls reuse the
 * same Storage. loadToken and clearToken treat one framework error code specially, while saveToken
 * passes every error on.
 */
package com.db.pbc.phototan.db.authtoken;

import com.db.pbc.phototan.db.utils.FingerprintLogger;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.storage.Storage;

public class AuthTokenStorage {

    private static final String SECURE_TOKEN_STORAGE_NAME = "secureTokenStorageName";
    private static final String TOKEN_KEY = "tokenKey";
    private static final String SECURE_TOKEN_STORAGE_SALT = "SECURE_TOKEN_STORAGE_SALT_PLACEHOLDER";
    private static final int ITERATION_NUMBER = 300;

    private Storage secureTokenStorage;
    private static AuthTokenStorage authTokenStorage;

    private AuthTokenStorage() {
    }

    public static AuthTokenStorage getInstance() {
        if (authTokenStorage == null) {
            authTokenStorage = new AuthTokenStorage();
        }
        return authTokenStorage;
    }

    private Storage openSecureStorage() throws DPAPPSFrameworkException {
        // If the Storage constructor throws, the field stays null and the next call tries again;
        // once the field is set, the fingerprint is not logged again.
        if (secureTokenStorage == null) {
            secureTokenStorage = new Storage(
                    ITERATION_NUMBER,
                    SECURE_TOKEN_STORAGE_SALT,
                    SECURE_TOKEN_STORAGE_NAME
            );
            FingerprintLogger.logFingerprint(
                    SECURE_TOKEN_STORAGE_NAME,
                    secureTokenStorage.getDeviceFingerprint()
            );
        }
        return secureTokenStorage;
    }

    public void saveToken(String tokenValue) throws DPAPPSFrameworkException {
        openSecureStorage().putString(TOKEN_KEY, tokenValue, false);
    }

    public String loadToken() throws DPAPPSFrameworkException {
        try {
            return openSecureStorage().getString(TOKEN_KEY);
        } catch (DPAPPSFrameworkException e) {
            // Error code -24311 yields null instead of an exception; any other code is rethrown
            // unchanged.
            if (e.getErrorCode() == -24311) {
                return null;
            } else {
                throw e;
            }
        }
    }

    public void clearToken() throws DPAPPSFrameworkException {
        try {
            openSecureStorage().removeItem(TOKEN_KEY, false);
        } catch (DPAPPSFrameworkException e) {
            // The same code is swallowed here, so for that code clearing finishes without an
            // exception, and any other code still propagates.
            if (e.getErrorCode() != -24311) {
                throw e;
            }
        }
    }
}
