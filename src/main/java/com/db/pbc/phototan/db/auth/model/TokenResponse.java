/*
 * Result of the token call; only the token has a getter, not the expiration date.
 */
package com.db.pbc.phototan.db.auth.model;

public class TokenResponse {

  private String token;
  private String expirationDate;

  public String getToken() {
    return token;
  }
}
