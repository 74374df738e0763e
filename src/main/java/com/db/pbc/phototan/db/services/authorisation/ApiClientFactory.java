package com.db.pbc.phototan.db.services.authorisation;

import android.content.Context;

import com.db.pbc.phototan.db.model2.Transaction;
import com.db.pbc.phototan.db.transaction.TransactionApiClient;
import com.db.pbc.phototan.db.transaction.model.TransactionSignatureRequest;

import f.a.b_2;
import f.a.j_2;

import java.util.List;

public class ApiClientFactory {

    public static TransactionService create(Context context) {
        // Each call builds a new client bound to the given context and one fixed base address.
        // Changing the address here changes it for every caller of this factory.
        return new TransactionApiClient(context, "https://authorisationplatform.example/mfa-mobile-service/api/v2/");
    }

    public interface TransactionService {

        j_2<List<Transaction>> getDevices();

        b_2 submitActivation(TransactionSignatureRequest transactionSignatureRequest);

        b_2 submitConfirmation(TransactionSignatureRequest transactionSignatureRequest);
    }

}
