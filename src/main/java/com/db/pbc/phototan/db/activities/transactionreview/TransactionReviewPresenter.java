package com.db.pbc.phototan.db.activities.transactionreview;

import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.mvp.Presenter;

/**
 * Both calls sign the given transaction, but only approveWithPush reports success through
 * showSuccessInfo.
 */
public interface TransactionReviewPresenter extends Presenter {

    void approveWithPush(Transaction transaction);

    void approve(Transaction transaction);
}
