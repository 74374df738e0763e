package com.db.pbc.phototan.db.push.model;

import java.util.List;

/**
 * Body for tokenDeletion: serial/sequence pairs plus the device code, built by
 * PushClient.deleteTokens.
 */
public class TokenDeletionRequest {

  private final List<SerialSequence> serials;

  private final String deviceCode;

  public TokenDeletionRequest(List<SerialSequence> serials, String deviceCode) {
    this.serials = serials;
    this.deviceCode = deviceCode;
  }
}
