/*
 * One challenge entry from the challenge list, pairing the challenge string with a token serial
 * number.
 */
package com.db.pbc.phototan.db.auth.model;

public class ChallengeResponse {
  private String challenge;
  private String serialNumber;

  public String getChallenge() {
    return challenge;
  }

  public String getSerialNumber() {
    return serialNumber;
  }
}
