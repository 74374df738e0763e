package com.db.pbc.phototan.db.push;

import com.db.pbc.phototan.db.common.BaseResponse;
import com.db.pbc.phototan.db.push.model.PhototanRegistrationRequest;
import com.db.pbc.phototan.db.push.model.TokenDeletionRequest;

import f.a.n;

import k.c.a_2;
import k.c.l_2;

public interface PushApi {

  /**
   * Registers serials with a notification identifier and the device code.
   */
  @l_2("push-notification/phototan/register")
  n<BaseResponse> registerPhototan(@a_2 PhototanRegistrationRequest phototanRegistrationRequest);

  /**
   * Despite the path, PushClient.registerTokens posts its fresh tokens here.
   */
  @l_2("push-notification/tokenDeletion")
  n<BaseResponse> deleteToken(@a_2 TokenDeletionRequest tokenDeletionRequest);
}
