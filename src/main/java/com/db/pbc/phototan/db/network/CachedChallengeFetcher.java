package com.db.pbc.phototan.db.network;

import com.db.pbc.phototan.db.auth.model.ChallengeListResponse;
import com.db.pbc.phototan.db.auth.model.ChallengeResponse;
import com.db.pbc.phototan.db.contract.remote.RemoteServiceFactory.RemoteService;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;

/**
 *  Proxy for ChallengeFetcher that enables the caching of the challenge response before verifying
 *  the correctness of the response.
 */
public class CachedChallengeFetcher extends ChallengeFetcher {
    /**
     * One instance per process. AuthInterceptor obtains its token flow through this instance.
     */
    private static CachedChallengeFetcher instance;

    private Response<ChallengeListResponse> challengesResponse;

    private CachedChallengeFetcher() { }

    public static CachedChallengeFetcher getInstance() {
        if (instance == null) {
            instance = new CachedChallengeFetcher();
        }
        return instance;
    }

    @Override
    Observable<ChallengeResponse> fetchChallenges(RemoteService apiClient) {
        // If we have cached challenges, use them
        if (challengesResponse != null) {
            // A saved response is replayed once and passes through the same validateResponse as a
            // server response, so an invalid cached body still throws.
            Single<Response<ChallengeListResponse>> source = Single.just(challengesResponse);
            // Reset cache so that next call will finally hit server
            challengesResponse = null;
            return source
                    .map(this::validateResponse)
                    .flattenAsObservable(ChallengeListResponse::getChallenges);
        }

        return super.fetchChallenges(apiClient);
    }

    public void saveResponse(Response<ChallengeListResponse> response){
        // Only a response whose code() equals 200 is kept. Anything else leaves an earlier cached
        // value in place.
        if (response.code() == 200) {
            challengesResponse = response;
        }
    }
}
