/*
 * Runs the challenge flow with a user PIN. Challenges come from the inherited fetchChallenges, and
 * each one is signed with authorizeWithPin instead of authorise. finishChallengeFlow then sends
 * the token request and resets PIN tries on success.
 */
package com.db.pbc.phototan.db.network;

import com.db.pbc.phototan.db.model.SecureMessage;
import com.db.pbc.phototan.db.auth.model.ChallengeResponse;
import com.db.pbc.phototan.db.auth.model.SignedChallenge;
import com.db.pbc.phototan.db.auth.model.TokenResponse;
import com.db.pbc.phototan.db.services.authorisation.AuthorisationServiceFactory;
import com.db.pbc.phototan.db.contract.scanner.ErrorMessageFactory;
import com.db.pbc.phototan.db.contract.remote.RemoteServiceFactory.RemoteService;

import d.f.b.b.a_2;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import io.reactivex.Single;

public class SignedChallengeFetcher extends ChallengeFetcher {
    private SignedChallenge signChallengeFor(ChallengeResponse challenge, String pin) throws DPAPPSFrameworkException, a_2 {
        String serialNumber =  challenge.getSerialNumber();
        String challengeForSignature = challenge.getChallenge();
        String signature = computeResponseFor(challengeForSignature, pin);
        return new SignedChallenge(serialNumber, challengeForSignature, signature);
    }

    private String computeResponseFor(String challenge, String pin) throws DPAPPSFrameworkException, a_2 {
        // Parsing matches the base class; only the authorisation call differs, by taking the PIN.
        SecureMessage secureMessage = ErrorMessageFactory.create().parseMessage(challenge);
        return AuthorisationServiceFactory.create()
                .authorizeWithPin(secureMessage, pin)
                .getSignature();
    }

    public Single<TokenResponse> startChallengeFlowWithPin(RemoteService apiClient, String pin) {
        // The same PIN signs every challenge. A checked exception from signing becomes the
        // Single's error, so no token request is sent.
        return finishChallengeFlow(fetchChallenges(apiClient)
                .map(challenge -> signChallengeFor(challenge, pin)), apiClient);
    }
}
