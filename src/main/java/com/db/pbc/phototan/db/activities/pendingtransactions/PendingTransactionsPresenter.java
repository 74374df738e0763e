package com.db.pbc.phototan.db.activities.pendingtransactions;

import com.db.pbc.phototan.db.pinflow.BasePresenter;

/**
 * startChecks begins the startup checks; destroy is called from the activity's onDestroy.
 */
public interface PendingTransactionsPresenter extends BasePresenter {
    void startChecks();

    void destroy();
}
