/*
 * Tests for, sets and reads the stored PIN, and each step may throw the SDK exception; create
 * returns a new PinSettings per call.
 */
package com.db.pbc.phototan.db.contract.user.pin;

import com.db.pbc.phototan.db.core.pin.digipass.PinSettings;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class ChallengeDataFactory {

    public interface ChallengeData {

        Boolean hasPin() throws DPAPPSFrameworkException;

        void setPin(String pin) throws DPAPPSFrameworkException;

        String getPin() throws DPAPPSFrameworkException;
    }

    public static ChallengeData create() {
        return new PinSettings();
    }
}
