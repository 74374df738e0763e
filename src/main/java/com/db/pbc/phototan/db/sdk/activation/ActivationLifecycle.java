package com.db.pbc.phototan.db.sdk.activation;

import com.db.pbc.phototan.db.contract.security.PasswordFactory;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Start and end of an offline activation: {@link #prepare()} starts afresh, {@link #reset()} drops
 * the letter of a half-done activation, {@link #encode(String)} turns a scanned letter into the
 * device code (the scan screen's path).
 */
public class ActivationLifecycle implements PasswordFactory.PasswordChangeHandler {

    /** No activation letter is held. */
    static final int NO_ACTIVATION_IN_PROGRESS = -4201;
    /** The letter or activation code could not be read. */
    static final int INVALID_ACTIVATION_MESSAGE = -4202;

    @Override
    public void prepare() throws DPAPPSFrameworkException {
        ActivationStorage.getInstance().clear();
    }

    @Override
    public void reset() throws DPAPPSFrameworkException {
        ActivationStorage.getInstance().clear();
    }

    @Override
    public String encode(String letter) throws Exception {
        return new OtpFormatter().createDeviceCode(letter);
    }
}
