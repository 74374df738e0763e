/*
 * Callbacks the pending-transactions presenter uses: one review call with the first transaction
 * and whether it is the only one, plus one method per message the screen can show.
 */
package com.db.pbc.phototan.db.activities.pendingtransactions;

import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.pinflow.BaseView;

public interface PendingTransactionsView extends BaseView {
    void showTransactionReview(Transaction transaction, boolean isSingle);

    void showGenericError(String errorMessage);

    void showServerError();

    void showServerUnavailable();

    void showOfflineError();

    void showUnregisteredError();

    void showNoTransactions();
}
