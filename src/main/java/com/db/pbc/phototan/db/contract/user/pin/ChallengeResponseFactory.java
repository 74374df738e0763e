/*
 * Defines PIN checking: verifying a PIN (with an overload taking an extra flag), checking its
 * format, counting and resetting failed tries, and enforcing lockout.
 */
package com.db.pbc.phototan.db.contract.user.pin;

import com.db.pbc.phototan.db.core.pin.digipass.PinVerifier;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class ChallengeResponseFactory {

    public interface PinVerifierContract {

        boolean verifyPin(String userPin) throws DPAPPSFrameworkException;

        boolean verifyPin(String userPin, boolean verify) throws DPAPPSFrameworkException;

        /**
         * The format check returns a boxed Boolean and declares no SDK exception, unlike
         * verifyPin.
         */
        Boolean checkPinFormat(String pin);

        int getFailedPinTries();

        void resetPinTries();

        void enforceLockout() throws DPAPPSFrameworkException;
    }

    /**
     * Backed by core.pin.digipass.PinVerifier, not the PinVerifier interface in PinVerifierFactory.
     */
    public static PinVerifierContract create() {
        return new PinVerifier();
    }
}
