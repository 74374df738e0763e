/*
 * One pending transaction as received from the server. TransactionApiClient.toTransaction reads it
 * field by field: type becomes the transaction type key, time becomes the date and popup becomes a
 * flag on the built Transaction.
 */
package com.db.pbc.phototan.db.transaction.model;

import java.util.Date;

public class PendingTransaction {
  private int transactionId;
  private String name;
  private String secureChannelMessage;
  private String approvalText;
  private String type;
  private Date time;
  private boolean popup;

  public String getApprovalText() {
    return approvalText;
  }

  public String getName() {
    return name;
  }

  public String getSecureChannelMessage() {
    return secureChannelMessage;
  }

  public Date getTime() {
    return time;
  }

  public int getTransactionId() {
    return transactionId;
  }

  public String getType() {
    return type;
  }

  public boolean isPopup() {
    return popup;
  }
}
