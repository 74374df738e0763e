/*
 * Body for auth/phototanToken, carrying the signed challenges under the field serials.
 */
package com.db.pbc.phototan.db.auth.model;

import java.util.List;

public class TokenRequest {

  private List<SignedChallenge> serials;

  public TokenRequest(List<SignedChallenge> serials) {
    this.serials = serials;
  }
}
