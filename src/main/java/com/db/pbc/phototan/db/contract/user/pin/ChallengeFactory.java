/*
 * Passes challenge data with its identifier to a handler that may throw the SDK exception, and
 * create returns a new ActivationUpdater each time.
 */
package com.db.pbc.phototan.db.contract.user.pin;

import com.db.pbc.phototan.db.core.pin.digipass.ActivationUpdater;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class ChallengeFactory {

    public interface ChallengeHandler {
        void handleChallenge(String challengeData, String challengeIdentifier) throws DPAPPSFrameworkException;
    }

    public static ChallengeHandler create() {
        return new ActivationUpdater();
    }
}
