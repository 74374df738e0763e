/*
 * On start, asks the network checker once whether a connection exists. It then tells the view
 * either to open the page or to show the network error; nothing here retries the check.
 */
package com.db.pbc.phototan.db.activities.imprint;

import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;

class ImprintPresenterImpl extends BasePresenter<ImprintView> implements ImprintPresenter {
    private final NetworkConnectionChecker networkConnectionChecker;

    ImprintPresenterImpl(ImprintView view, NetworkConnectionChecker networkConnectionChecker) {
        super(view);
        this.networkConnectionChecker = networkConnectionChecker;
    }

    @Override
    public void start() {
        if (networkConnectionChecker.isConnected()) {
            view.openImprintUrl();
        } else {
            view.showNetworkError();
        }
    }
}
