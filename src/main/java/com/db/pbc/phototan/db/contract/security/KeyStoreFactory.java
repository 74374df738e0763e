/*
 * Reports whether the key store is available, a check that may throw the SDK exception, and create
 * returns a new KeyAvailabilityChecker.
 */
package com.db.pbc.phototan.db.contract.security;

import com.db.pbc.phototan.db.impl.security.KeyAvailabilityChecker;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class KeyStoreFactory {

    public interface KeyStore {

        boolean isAvailable() throws DPAPPSFrameworkException;
    }

    public static KeyStore create() {
        return new KeyAvailabilityChecker();
    }
}
