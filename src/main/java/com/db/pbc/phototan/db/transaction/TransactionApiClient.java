/*
 * Implements the transaction service over TransactionApi: it fetches pending transactions and
 * converts them to app Transactions, and it posts validate or reject signatures. Validate and
 * reject pass each Response through unwrapResponse, which returns a body whose error code is zero
 * and otherwise throws, so the Completable fails with that exception. The pending request is built
 * from the repository's token names each time it is called.
 */
package com.db.pbc.phototan.db.transaction;

import android.content.Context;

import com.db.pbc.phototan.db.errors.ErrorCodeException;
import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.network.ApiClient;
import com.db.pbc.phototan.db.common.BaseResponse;
import com.db.pbc.phototan.db.common.ErrorResponse;
import com.db.pbc.phototan.db.transaction.model.PendingRequest;
import com.db.pbc.phototan.db.transaction.model.PendingTransaction;
import com.db.pbc.phototan.db.transaction.model.TransactionSignatureRequest;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.HttpException;

public class TransactionApiClient implements ApiClientFactory.TransactionService {

  private final TransactionApi apiService;

  public TransactionApiClient(Context context, String serverUrl) {
    this.apiService = new ApiClient(context, serverUrl).createService(TransactionApi.class);
  }

  /**
   * Called once per pending entry to copy its fields into a new Transaction.
   */
  private Transaction toTransaction(PendingTransaction pendingTransaction) {
    return new Transaction.TransactionBuilder().setTransactionId(
        pendingTransaction.getTransactionId())
        .setName(pendingTransaction.getName())
        .setSecureChannelMessage(pendingTransaction.getSecureChannelMessage())
        .setApprovalText(pendingTransaction.getApprovalText())
        .setTransactionTypeKey(pendingTransaction.getType())
        .setDate(pendingTransaction.getTime())
        .setPopup(pendingTransaction.isPopup())
        .build();
  }

  /**
   * Never returns normally. A 404 or 500 status throws HttpException with the whole response; any other status
   * parses the error body as ErrorResponse and throws its code.
   */
  private BaseResponse handleErrorResponse(Response<BaseResponse> response) {
    switch (response.code()) {
      case 404:
      case 500:
        throw new HttpException(response);
      default:
        ResponseBody errorBody = response.errorBody();
        // For example, a 400 reply whose body holds errorCode 12 ends the call with
        // ErrorCodeException carrying 12.
        ErrorResponse errorResponse = new Gson().fromJson(errorBody.charStream(), ErrorResponse.class);
        // this way gonna loose any other information about error like error message
        throw new ErrorCodeException(errorResponse.getErrorCode());
    }
  }

  private BaseResponse checkResponse(BaseResponse baseResponse) {
    // An HTTP-successful body can still fail here when errorCode is nonzero; zero passes the body
    // through unchanged.
    if (baseResponse.getErrorCode() != 0) {
      throw new ErrorCodeException(baseResponse.getErrorCode());
    }

    return baseResponse;
  }

  private BaseResponse unwrapResponse(Response<BaseResponse> response) {
    // Retrofit sets body only for 2xx replies and errorBody only for the others, so this check
    // chooses between the success and error paths.
    if (response.body() != null) {
      // all good case
      return checkResponse(response.body());
    } else if (response.errorBody() != null) {
      // error response from server
      handleErrorResponse(response);
    } else {
      // neither a body nor an error body: unexpected response
      throw new ErrorCodeException(-999);
    }
    // Reached only after handleErrorResponse, which throws in every branch, so null never reaches
    // map.
    return null;
  }

  @Override public Completable rejectTransaction(TransactionSignatureRequest transactionRequest) {
    // ignoreElements drops the unwrapped body, so the Completable either completes or fails with
    // whatever unwrapResponse threw.
    return apiService.rejectTransaction(transactionRequest).map(this::unwrapResponse).ignoreElements();
  }

  @Override public Observable<List<Transaction>> getPendingTransactions() {
    PendingRequest pendingRequest = buildPendingRequest();
    // Each reply yields a new list, and a null pendingTransactions gives an empty list.
    // checkResponse is not applied, so a nonzero errorCode does not fail this stream.
    return apiService.getPendingTransactions(pendingRequest).map(response -> {
      List<Transaction> transactions = new ArrayList<>();
      if (response.getPendingTransactions() != null) {
        for (PendingTransaction pendingTransaction : response.getPendingTransactions()) {
          transactions.add(toTransaction(pendingTransaction));
        }
      }
      return transactions;
    });
  }

  private PendingRequest buildPendingRequest() {
    // The token names are sent as serials.
    List<String> serials = TokenRepositoryFactory.create().getTokenNames();
    return new PendingRequest(serials);
  }

  /**
   * Posts to push/transactions/validate, with the same error handling as rejectTransaction.
   */
  @Override public Completable validateTransaction(TransactionSignatureRequest transactionRequest) {
    return apiService.validateTransaction(transactionRequest).map(this::unwrapResponse).ignoreElements();
  }
}
