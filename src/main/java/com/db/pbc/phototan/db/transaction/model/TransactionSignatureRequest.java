/*
 * Body for validate and reject, holding the inherited serial number plus the transaction
 * identifier and a signature string.
 */
package com.db.pbc.phototan.db.transaction.model;

import com.db.pbc.phototan.db.common.SerialRequest;

public class TransactionSignatureRequest extends SerialRequest {
  private int transactionIdentifier;
  private String signature;

  public TransactionSignatureRequest(String serialNumber, int transactionIdentifier, String signature) {
    super(serialNumber);
    this.transactionIdentifier = transactionIdentifier;
    this.signature = signature;
  }
}
