/*
 * Implements the remote auth service by passing each call unchanged to a Retrofit AuthApi proxy
 * that is built once per instance. Neither method maps results or handles errors, so the caller
 * receives whatever the proxy's Single emits.
 */
package com.db.pbc.phototan.db.auth;

import android.content.Context;

import com.db.pbc.phototan.db.network.ApiClient;
import com.db.pbc.phototan.db.auth.model.ChallengeListResponse;
import com.db.pbc.phototan.db.auth.model.ChallengeRequest;
import com.db.pbc.phototan.db.auth.model.TokenRequest;
import com.db.pbc.phototan.db.auth.model.TokenResponse;
import com.db.pbc.phototan.db.contract.remote.RemoteServiceFactory;

import io.reactivex.Single;

import retrofit2.Response;

public class AuthApiClient implements RemoteServiceFactory.RemoteService {

  private final AuthApi apiService;

  public AuthApiClient(Context context, String serverUrl) {
    // The proxy is created here and kept final, so every call made through this client goes to the
    // server URL given to the constructor.
    this.apiService = new ApiClient(context, serverUrl).createService(AuthApi.class);
  }

  @Override
  public Single<Response<ChallengeListResponse>> requestChallenge(ChallengeRequest challengeRequest) {
    return apiService.requestChallenge(challengeRequest);
  }

  @Override
  public Single<TokenResponse> requestPhototanToken(TokenRequest tokenRequest) {
    return apiService.requestPhototanToken(tokenRequest);
  }
}
