/*
 * Obtains an auth token by challenge and response. It asks the server for challenges for all
 * stored token names, checks the reply, signs each challenge through the authorisation service and
 * sends all signatures in one token request. fetchChallenges, the signing step and
 * finishChallengeFlow form a pipeline that subclasses reuse, replacing either the challenge source
 * or the signer. PIN tries are reset once the token request succeeds.
 */
package com.db.pbc.phototan.db.network;

import android.content.Context;

import com.db.pbc.phototan.db.model.SecureMessage;
import com.db.pbc.phototan.db.auth.model.ChallengeListResponse;
import com.db.pbc.phototan.db.auth.model.ChallengeRequest;
import com.db.pbc.phototan.db.auth.model.ChallengeResponse;
import com.db.pbc.phototan.db.auth.model.SignedChallenge;
import com.db.pbc.phototan.db.auth.model.TokenRequest;
import com.db.pbc.phototan.db.auth.model.TokenResponse;
import com.db.pbc.phototan.db.services.authorisation.AuthorisationServiceFactory;
import com.db.pbc.phototan.db.contract.scanner.ErrorMessageFactory;
import com.db.pbc.phototan.db.contract.remote.RemoteServiceFactory;
import com.db.pbc.phototan.db.contract.remote.RemoteServiceFactory.RemoteService;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeResponseFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.utils.AppVersionChecker;

import java.util.List;

import d.f.b.b.a_2;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Response;
import timber.log.Timber;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import io.reactivex.schedulers.Schedulers;

public class ChallengeFetcher {
    private ChallengeRequest createChallengeRequest() {
        List<String> serialNumbers = TokenRepositoryFactory.create().getTokenNames();
        return new ChallengeRequest(serialNumbers);
    }

    private String computeResponse(String challenge) throws DPAPPSFrameworkException, a_2 {
        // The challenge string is parsed as a SecureMessage before authorisation. A parse or
        // authorisation failure is thrown as a checked exception, which RxJava2's map turns into
        // an error of the whole flow.
        SecureMessage secureMessage = ErrorMessageFactory.create().parseMessage(challenge);
        return AuthorisationServiceFactory.create()
                .authorise(secureMessage)
                .getSignature();
    }

    private void checkAppVersion(Response<ChallengeListResponse> response){
        // Runs before the body is inspected, so the version check also sees responses that fail
        // validation below.
        AppVersionChecker.getInstance().isOutdatedResponse(response);
    }

    SignedChallenge signChallenge(ChallengeResponse challenge) throws DPAPPSFrameworkException, a_2 {
        String serialNumber =  challenge.getSerialNumber();
        String challengeForSignature = challenge.getChallenge();
        String signature = computeResponse(challengeForSignature);
        return new SignedChallenge(serialNumber, challengeForSignature, signature);
    }

    ChallengeListResponse validateResponse(Response<ChallengeListResponse> response) {
        checkAppVersion(response);
        ChallengeListResponse body = response.body();
        // Returns the body only when it holds at least one challenge. A null body, a null list or
        // an empty list is logged and thrown as HttpException carrying the response.
        if (body != null) {
            List<ChallengeResponse> challenges = body.getChallenges();
            if (challenges != null && !challenges.isEmpty()) {
                return body;
            }
        }
        Timber.e("Challenges response is null");
        // Inside the Rx map this exception ends the stream with an error, so no token request is
        // sent.
        throw new retrofit2.HttpException(response);
    }

    Observable<ChallengeResponse> fetchChallenges(RemoteService apiClient) {
        // Each valid challenge is emitted on its own, so a list of three challenges yields three
        // emissions, each signed separately later on.
        return apiClient.requestChallenge(createChallengeRequest())
                .subscribeOn(Schedulers.io())
                .map(this::validateResponse)
                .flattenAsObservable(ChallengeListResponse::getChallenges);
    }

    Single<TokenResponse> startChallengeFlow(Context context) {
        RemoteService apiClient = RemoteServiceFactory.create(context);
        return startChallengeFlowWith(context, apiClient);
    }

    public Single<TokenResponse> startChallengeFlowWith(Context context, RemoteService apiClient) {
        // A subclass that overrides fetchChallenges changes the source here;
        // CachedChallengeFetcher, for example, replays a saved 200 response once.
        return finishChallengeFlow(fetchChallenges(apiClient).subscribeOn(Schedulers.io())
                .map(this::signChallenge), apiClient);
    }

    /**
     * toList waits for every signed challenge, keeping emission order, so a single failed
     * signature fails the whole Single and no TokenRequest is sent.
     */
    Single<TokenResponse> finishChallengeFlow(Observable<SignedChallenge> flow, RemoteService apiClient) {
        // Shared tail of every flow: the signed challenges become a TokenRequest sent to
        // requestPhototanToken, and the token handler is notified from the result.
        return flow.toList().subscribeOn(Schedulers.io())
                .map(TokenRequest::new)
                .flatMap((TokenRequest request) -> apiClient.requestPhototanToken(request))
                .doOnSuccess(response -> {
                    // Runs only after requestPhototanToken succeeds, never on error.
                    ChallengeResponseFactory.create().resetPinTries();
                })
                .subscribeOn(Schedulers.io());
    }

}
