/*
 * Serves the ChallengeData contract by opening a fresh PinRepository on each call for the check
 * digit, while the full PIN is kept in the framework PasswordHolder under STORAGE_ID and
 * DPPINSTORAGEID.
 */
package com.db.pbc.phototan.db.core.pin.digipass;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.password.PasswordHolder;

import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;

/**
 * Holds the PIN; hasPin is true once PinRepository holds a check digit.
 */
public class PinSettings implements ChallengeDataFactory.ChallengeData {

    /**
     * PasswordHolder keys; PinVerifier.storePin writes the same pair.
     */
    public static String DPPINSTORAGEID = "DPPINSTORAGEID";
    public static String STORAGE_ID = "storageID";

    @Override
    public Boolean hasPin() throws DPAPPSFrameworkException {

        PinRepository pinRepository = new PinRepository();
        return pinRepository.hasPin();
    }

    @Override
    public void setPin(String value) throws DPAPPSFrameworkException {

        PinRepository pinRepository = new PinRepository();
        pinRepository.setPin(value);

        PasswordHolder passwordHolder = DPApplicationContext.getInstance()
                                                            .getPasswordHolder();

        passwordHolder.setTimeout(0);
        passwordHolder.putPassword(STORAGE_ID, DPPINSTORAGEID, value);
    }

    @Override
    public String getPin() throws DPAPPSFrameworkException {

        PinRepository pinRepository = new PinRepository();

        // The held password is returned only while the repository has a check digit, so after
        // clearStorage this gives "" whatever the holder still contains.
        if (pinRepository.hasPin()) {
            return DPApplicationContext.getInstance()
                                       .getPasswordHolder()
                                       .getPassword(STORAGE_ID, DPPINSTORAGEID);
        }
        return "";
    }
}
