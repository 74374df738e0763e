package com.db.pbc.phototan.db.transaction;

import com.db.pbc.phototan.db.common.BaseResponse;
import com.db.pbc.phototan.db.transaction.model.PendingRequest;
import com.db.pbc.phototan.db.transaction.model.PendingTransactionsResponse;
import com.db.pbc.phototan.db.transaction.model.TransactionSignatureRequest;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TransactionApi {
  /**
   * Unlike validate and reject, the result is the response type itself, not wrapped in Response, so
   * unwrapResponse is never applied.
   */
  @POST("push/transactions/pending") Observable<PendingTransactionsResponse> getPendingTransactions(
      @Body PendingRequest pendingRequest);

  /**
   * Validate and reject share one request type; only the path decides approval versus rejection.
   */
  @POST("push/transactions/validate") Observable<Response<BaseResponse>> validateTransaction(
      @Body TransactionSignatureRequest transactionRequest);

  @POST("push/transactions/reject") Observable<Response<BaseResponse>> rejectTransaction(
      @Body TransactionSignatureRequest transactionRequest);
}
