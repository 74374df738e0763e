/*
 * Callbacks through which the review presenter reports approval success, finished rejection and
 * each kind of failure to the screen.
 */
package com.db.pbc.phototan.db.activities.transactionreview;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface TransactionReviewView extends PresenterView {

    void showExpiredError();

    void onRejectCompleted();

    void showGeneralError();

    void showServerError();

    void showServerFailure();

    void showOfflineError();

    void showSuccessInfo();
}
