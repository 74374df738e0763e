package com.db.pbc.phototan.db.utils;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.db.contract.remote.RemoteServiceFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.network.CachedChallengeFetcher;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.auth.model.ChallengeListResponse;
import com.db.pbc.phototan.db.auth.model.ChallengeRequest;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

/**
 * Helper class to determine whether the version of the app is outdated, or not.
 *
 * <p>The {@linkplain #checkIfOutdated()} method needs the network connection to get any information
 * about the version status. If network is not available it returns false by default.
 */
public class AppVersionChecker {
    /**
     * HTTP 426 (Upgrade Required) marks this app version as outdated.
     */
    private static final int HTTP_CODE_OUTDATED_VERSION = 426;

    private final NetworkConnectionChecker networkConnectionChecker;
    private static AppVersionChecker appVersionChecker;
    /**
     * Set once any response arrives. After that, checkIfOutdated answers from memory without a
     * request.
     */
    private boolean isChecked = false;
    private boolean isOutdated = false;

    private AppVersionChecker() {
        networkConnectionChecker = new NetworkConnectionChecker(Application.getInstance().getContext());
    }

    public static AppVersionChecker getInstance() {
        if (appVersionChecker == null) {
            appVersionChecker = new AppVersionChecker();
        }
        return appVersionChecker;
    }

    private ChallengeRequest createRequest() {
        List<String> tokens = TokenRepositoryFactory.create().getTokenNames();
        return new ChallengeRequest(tokens);
    }


    private Response<ChallengeListResponse> cacheResponse(Response<ChallengeListResponse> response) {
        CachedChallengeFetcher.getInstance().saveResponse(response);
        return response;
    }

    /**
     * Any status other than 426 counts as current, including error statuses. The result is
     * remembered for later calls.
     */
    public boolean isOutdatedResponse(Response<ChallengeListResponse> response) {
        isOutdated = response.code() == HTTP_CODE_OUTDATED_VERSION;
        isChecked = true;
        return isOutdated;
    }

    /**
     * Triggers connection to server in order to check if version is outdated, or not.
     * If connection in unavailable, returns "false" without triggering any connection.
     *
     * @return single which contains "true" if version is outdated.
     */
    public Single<Boolean> checkIfOutdated() {
        // When offline this returns false without setting isChecked, so the next connected call
        // still asks the server. Each response is cached before its status is checked.
        return networkConnectionChecker.isConnected() ?
                isChecked ? Single.just(isOutdated) :
                        RemoteServiceFactory.create(Application.getInstance().getContext()).requestChallenge(createRequest())
                                .map(this::cacheResponse)
                                .map(this::isOutdatedResponse)
                :
                Single.just(false);
    }
}
