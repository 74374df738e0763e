package com.db.pbc.phototan.db.utils;

import android.content.Context;

import com.db.pbc.phototan.db.contract.remote.RemoteServiceFactory;
import com.db.pbc.phototan.db.network.ChallengeFetcher;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.network.SignedChallengeFetcher;
import com.db.pbc.phototan.db.auth.model.TokenResponse;

import io.reactivex.Single;

/**
 * Helper class to validate whether the session is still alive.
 *
 * When session is not valid, the response to a challenge request will give back "token: null".
 * That is how checking the session validity is done in this class.
 *
 */
public class SessionValidator {

    private Context context;
    private final RemoteServiceFactory.RemoteService authenticationService;
    private final NetworkConnectionChecker networkConnectionChecker;

    public SessionValidator(Context context) {
        this.context = context;
        this.networkConnectionChecker = new NetworkConnectionChecker(context);
        this.authenticationService = RemoteServiceFactory.create(context);
    }

    /**
     * A null response and a null token both count as an expired session.
     */
    private boolean hasValidResponse(TokenResponse response) {
        return response != null && response.getToken() != null;
    }

    /**
     * Triggers authentication and returns whether the session is still alive.
     *
     * @return single with the result which determines if session is still alive.
     *  If network is not available, the result is {@code false}.
     */
    public Single<Boolean> checkSession() {

        // When offline this gives false without a request, which is the same result as an expired
        // session.
        return networkConnectionChecker.isConnected() ?
                new ChallengeFetcher().startChallengeFlowWith(context, authenticationService)
                        .map(this::hasValidResponse) :
                Single.just(false);
    }

    /**
     * Same check as checkSession, but signs the challenges with the given PIN. It is also false
     * when offline.
     */
    public Single<Boolean> checkSessionWithPin(String pin) {
        if (networkConnectionChecker.isConnected()) {
            return new SignedChallengeFetcher()
                    .startChallengeFlowWithPin(authenticationService, pin)
                    .map(this::hasValidResponse);
        }
        return Single.just(false);
    }
}
