/*
 * Describes the two calls to the remote authorisation service, a challenge request and a token
 * request, both returned as RxJava Singles.
 */
package com.db.pbc.phototan.db.contract.remote;

import android.content.Context;

import com.db.pbc.phototan.db.auth.AuthApiClient;
import com.db.pbc.phototan.db.auth.model.ChallengeListResponse;
import com.db.pbc.phototan.db.auth.model.ChallengeRequest;
import com.db.pbc.phototan.db.auth.model.TokenRequest;
import com.db.pbc.phototan.db.auth.model.TokenResponse;

import io.reactivex.Single;

import retrofit2.Response;

public class RemoteServiceFactory {

    public interface RemoteService {

        /**
         * Wrapping the result in a Retrofit Response lets callers read the HTTP status along with
         * the body, while the token call yields only the parsed body.
         */
        Single<Response<ChallengeListResponse>> requestChallenge(ChallengeRequest request);

        Single<TokenResponse> requestPhototanToken(TokenRequest request);
    }

    /**
     * Each call builds a new AuthApiClient bound to the given Context and the fixed v2 API base
     * address.
     */
    public static RemoteService create(Context context) {
        return new AuthApiClient(context, "https://authorisationplatform.example/mfa-mobile-service/api/v2/");
    }
}
