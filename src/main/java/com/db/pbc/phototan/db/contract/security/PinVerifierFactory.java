package com.db.pbc.phototan.db.contract.security;

import com.db.pbc.phototan.db.sdk.activation.OtpFormatter;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class PinVerifierFactory {

    public interface PinVerifier {

        String createDeviceCode(String letter) throws Exception;

        void clear() throws DPAPPSFrameworkException;
    }

    /**
     * Returns OtpFormatter; createDeviceCode declares plain Exception, so callers must catch broadly.
     */
    public static PinVerifier create() {
        return new OtpFormatter();
    }
}
