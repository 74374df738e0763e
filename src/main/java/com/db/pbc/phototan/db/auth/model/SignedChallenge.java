/*
 * Entry of the token request, holding a token serial, the challenge it received and the response
 * to that challenge.
 */
package com.db.pbc.phototan.db.auth.model;

public class SignedChallenge {

  private String serialNumber;

  private String challenge;

  private String response;

  public SignedChallenge(String serialNumber, String challenge, String response) {
    this.serialNumber = serialNumber;
    this.challenge = challenge;
    this.response = response;
  }
}
