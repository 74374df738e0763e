package com.db.pbc.phototan.db.contract.activation;

import com.db.pbc.phototan.db.activation.DigipassActivator;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class TokenManagerFactory {

    /**
     * Removal comes in overloads adding an int index after the token id; every method may throw
     * the SDK exception.
     */
    public interface TokenManager {

        void removeAllTokens() throws DPAPPSFrameworkException;

        void removeToken(String tokenId) throws DPAPPSFrameworkException;

        void removeToken(String tokenId, int index) throws DPAPPSFrameworkException;

        void removeOtherInstances(String tokenId, int index) throws DPAPPSFrameworkException;
    }

    public static TokenManager create() {
        return new DigipassActivator();
    }
}
