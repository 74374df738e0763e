/*
 * Creates the client for listing pending transactions and for approving or rejecting them; each
 * create call builds a new TransactionApiClient bound to the given Context and a fixed base URL.
 */
package com.db.pbc.phototan.db.services.authorisation;

import android.content.Context;

import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.transaction.TransactionApiClient;
import com.db.pbc.phototan.db.transaction.model.TransactionSignatureRequest;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public class ApiClientFactory {

    public static TransactionService create(Context context) {
        return new TransactionApiClient(context, "https://authorisationplatform.example/mfa-mobile-service/api/v2/");
    }

    public interface TransactionService {

        Observable<List<Transaction>> getPendingTransactions();

        /**
         * Reject and validate take the same request type and, as Completables, report only success
         * or an error, with no result value.
         */
        Completable rejectTransaction(TransactionSignatureRequest transactionSignatureRequest);

        Completable validateTransaction(TransactionSignatureRequest transactionSignatureRequest);
    }

}
