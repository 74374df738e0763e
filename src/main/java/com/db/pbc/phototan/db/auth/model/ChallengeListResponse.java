/*
 * Response body for auth/challenge, adding a list of challenges to the inherited error fields.
 */
package com.db.pbc.phototan.db.auth.model;

import com.db.pbc.phototan.db.common.BaseResponse;

import java.util.List;

public class ChallengeListResponse extends BaseResponse {

  private List<ChallengeResponse> challenges;

  public List<ChallengeResponse> getChallenges() {
    return challenges;
  }
}
