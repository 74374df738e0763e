package com.db.pbc.phototan.db.core.pin.digipass;

import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeFactory;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

/**
 * Passes a new challenge to every digipass in the activation group, then hands the same challenge
 * to ChallengeData.setPin.
 */
public class ActivationUpdater implements ChallengeFactory.ChallengeHandler {

    @Override
    public void handleChallenge(String challengeResponse, String challenge) throws DPAPPSFrameworkException {

        DigipassHolder digipassHolder = DPApplicationContext.getInstance()
                                                            .getDigipassHolder();

        // With no groups listed the loop does nothing, and setPin still runs.
        for (String group : digipassHolder.listGroups("db_phototan_3_0_0_activation")) {

            Digipass digipass = digipassHolder.getDigipass("db_phototan_3_0_0_activation", group);
            digipass.generateWithPin(challengeResponse, challenge);
        }

        ChallengeDataFactory.create()
                            .setPin(challenge);
    }
}
