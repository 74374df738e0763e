package com.db.pbc.phototan.db.contract.security;

import com.db.pbc.phototan.db.sdk.activation.ActivationLifecycle;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class PasswordFactory {

    public interface PasswordChangeHandler {

        void changePassword() throws DPAPPSFrameworkException;

        void resetPassword() throws DPAPPSFrameworkException;
    }

    /**
     * Each call creates a new ActivationLifecycle; both methods may throw the SDK's checked
     * exception.
     */
    public static PasswordChangeHandler create() {
        return new ActivationLifecycle();
    }
}
