/*
 * Retrofit interface for the push-notification calls. Both post a body and return the BaseResponse
 * directly rather than wrapped in Response, so a non-2xx reply fails the Single.
 */
package com.db.pbc.phototan.db.push;

import com.db.pbc.phototan.db.common.BaseResponse;
import com.db.pbc.phototan.db.push.model.PhototanRegistrationRequest;
import com.db.pbc.phototan.db.push.model.TokenDeletionRequest;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushApi {

  /**
   * Registers the stored token serials with a notification identifier and the device code.
   */
  @POST("push-notification/phototan/register")
  Single<BaseResponse> registerPhototan(@Body PhototanRegistrationRequest phototanRegistrationRequest);

  /**
   * PushClient.deleteTokens posts the serials of the tokens being deleted here.
   */
  @POST("push-notification/tokenDeletion")
  Single<BaseResponse> deleteToken(@Body TokenDeletionRequest tokenDeletionRequest);
}
