package com.db.pbc.phototan.db.auth;

import com.db.pbc.phototan.db.auth.model.ChallengeListResponse;
import com.db.pbc.phototan.db.auth.model.ChallengeRequest;
import com.db.pbc.phototan.db.auth.model.TokenRequest;
import com.db.pbc.phototan.db.auth.model.TokenResponse;

import f.a.n;

import k.K;
import k.c.a_2;
import k.c.i_2;
import k.c.l_2;

public interface AuthApi {

  /**
   * The applicationVersion:3.1.3 value is attached only to the challenge call; the token call
   * carries none.
   */
  @i_2("applicationVersion:3.1.3")
  @l_2("auth/challenge")
  n<K<ChallengeListResponse>> requestChallenge(@a_2 ChallengeRequest challengeRequest);

  @l_2("auth/phototanToken")
  n<TokenResponse> requestPhototanToken(@a_2 TokenRequest tokenRequest);
}
