package com.db.pbc.phototan.db.activities.home;

import com.db.pbc.phototan.db.pinflow.BaseView;
import com.db.pbc.phototan.db.model.Transaction;

/**
 * Operations the presenter drives: swapping fragments, moving to other screens, and showing
 * one-time dialogs.
 */
public interface HomeView extends BaseView {

    void showActivatedFragment();

    void showNotActivatedFragment();

    void openActivation();

    void openPendingTransactions();

    void showRateAppDialog();

    void showUpdateAppDialog();

    void openGooglePlay();

    void openHelp();

    /**
     * transaction is the first pending transaction. isSingle is true when it is the only one.
     */
    void openTransactionReview(Transaction transaction, boolean isSingle);

    void openDataPrivacy();

    void openImprint();

    void showNotificationDialog();

    void showPushInfoDialog();

    void showDataPrivacyDialog();

    void showError();
}
