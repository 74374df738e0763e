/*
 * Retrofit interface for the two auth calls: posting token serials to get challenges, and posting
 * signed challenges to get a phototan token.
 */
package com.db.pbc.phototan.db.auth;

import com.db.pbc.phototan.db.auth.model.ChallengeListResponse;
import com.db.pbc.phototan.db.auth.model.ChallengeRequest;
import com.db.pbc.phototan.db.auth.model.TokenRequest;
import com.db.pbc.phototan.db.auth.model.TokenResponse;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthApi {

  /**
   * Only the challenge call sends the fixed applicationVersion header and wraps its result in
   * Response, so the caller can read the HTTP status and error body.
   */
  @Headers("applicationVersion:3.1.3")
  @POST("auth/challenge")
  Single<Response<ChallengeListResponse>> requestChallenge(@Body ChallengeRequest challengeRequest);

  @POST("auth/phototanToken")
  Single<TokenResponse> requestPhototanToken(@Body TokenRequest tokenRequest);
}
