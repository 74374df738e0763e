package com.db.pbc.phototan.db.activities.pendingtransactions;

import com.db.pbc.phototan.db.pin.BasePinPresenter;

/**
 * start2 begins the startup checks; destroy is called from the activity's onDestroy.
 */
public interface PendingTransactionsPresenter extends BasePinPresenter {
    void start2();

    void destroy();
}
