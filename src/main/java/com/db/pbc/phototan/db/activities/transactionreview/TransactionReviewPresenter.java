package com.db.pbc.phototan.db.activities.transactionreview;

import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.mvp.Presenter;

/**
 * Both calls sign the given transaction, but only approve reports success through
 * showSuccessInfo.
 */
public interface TransactionReviewPresenter extends Presenter {

    void approve(Transaction transaction);

    void reject(Transaction transaction);
}
