package com.db.pbc.phototan.db.transaction;

import com.db.pbc.phototan.db.common.BaseResponse;
import com.db.pbc.phototan.db.transaction.model.PendingRequest;
import com.db.pbc.phototan.db.transaction.model.PendingTransactionsResponse;
import com.db.pbc.phototan.db.transaction.model.TransactionSignatureRequest;

import f.a.j_2;

import k.K;
import k.c.a_2;
import k.c.l_2;

public interface TransactionApi {
  /**
   * Unlike validate and reject, the result is the response type itself, not wrapped in K, so
   * unwrapResponse is never applied.
   */
  @l_2("push/transactions/pending") j_2<PendingTransactionsResponse> getPendingTransactions(
      @a_2 PendingRequest pendingRequest);

  /**
   * Validate and reject share one request type; only the path decides approval versus rejection.
   */
  @l_2("push/transactions/validate") j_2<K<BaseResponse>> validateTransaction(
      @a_2 TransactionSignatureRequest transactionRequest);

  @l_2("push/transactions/reject") j_2<K<BaseResponse>> rejectTransaction(
      @a_2 TransactionSignatureRequest transactionRequest);
}
