/*
 * Body for the pending-transactions call, listing the token names sent as serials.
 */
package com.db.pbc.phototan.db.transaction.model;

import java.util.List;

public class PendingRequest {
  private List<String> serials;

  public PendingRequest(List<String> serials) {
    this.serials = serials;
  }
}
