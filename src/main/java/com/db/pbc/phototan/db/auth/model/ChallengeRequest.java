/*
 * Body for auth/challenge, carrying the serial numbers to request challenges for.
 */
package com.db.pbc.phototan.db.auth.model;

import java.util.List;

public class ChallengeRequest {

  private List<String> serials;

  public ChallengeRequest(List<String> serials) {
    this.serials = serials;
  }
}
