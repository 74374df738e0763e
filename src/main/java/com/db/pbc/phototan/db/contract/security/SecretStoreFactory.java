package com.db.pbc.phototan.db.contract.security;

import com.db.pbc.phototan.db.sdk.activation.SignatureProvider;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class SecretStoreFactory {

    public interface SecretStore {

        String signMessage(String activationCode, String pin) throws DPAPPSFrameworkException;
    }

    /**
     * Backed by SignatureProvider; signMessage takes the activation code and PIN and returns one string.
     */
    public static SecretStore create() {
        return new SignatureProvider();
    }
}
