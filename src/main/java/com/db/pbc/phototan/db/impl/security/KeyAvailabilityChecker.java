package com.db.pbc.phototan.db.impl.security;

import com.db.pbc.phototan.db.contract.security.KeyStoreFactory;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

/**
 * Answers whether the token keys can be had: the framework is started and its holder holds at
 * least one token in the activation storage.
 */
public class KeyAvailabilityChecker implements KeyStoreFactory.KeyStore {

    private static final String ACTIVATION_STORAGE_ID = "db_phototan_3_0_0_activation";

    @Override
    public boolean isAvailable() throws DPAPPSFrameworkException {
        DPApplicationContext context = DPApplicationContext.getInstance();
        DigipassHolder holder = context.isInitialized() ? context.getDigipassHolder() : null;
        return holder != null && !holder.listGroups(ACTIVATION_STORAGE_ID).isEmpty();
    }
}
