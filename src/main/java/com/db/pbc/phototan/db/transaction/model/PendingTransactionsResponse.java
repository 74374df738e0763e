package com.db.pbc.phototan.db.transaction.model;

import com.db.pbc.phototan.db.common.BaseResponse;

import java.util.List;

public class PendingTransactionsResponse extends BaseResponse {

  private List<PendingTransaction> pendingTransactions;

  /**
   * Null when absent; getPendingTransactions treats null as no pending transactions.
   */
  public List<PendingTransaction> getPendingTransactions() {
    return pendingTransactions;
  }
}
