package com.db.pbc.phototan.db.contract.security;

import com.db.pbc.phototan.db.sdk.activation.ActivationLifecycle;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class PasswordFactory {

    public interface PasswordChangeHandler {

        void prepare() throws DPAPPSFrameworkException;

        void reset() throws DPAPPSFrameworkException;

        String encode(String letter) throws Exception;
    }

    /**
     * Each call creates a new ActivationLifecycle; every method may throw the SDK's checked
     * exception.
     */
    public static PasswordChangeHandler create() {
        return new ActivationLifecycle();
    }
}
