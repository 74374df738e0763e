/*
 * Chooses on start between loading the data privacy page and showing the offline message. The
 * choice follows the network checker's current state. The check happens once per start and is not
 * repeated if connectivity changes afterwards.
 */
package com.db.pbc.phototan.db.activities.dataprivacy;

import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;

class DataPrivacyPresenterImpl extends BasePresenter<DataPrivacyView>
    implements DataPrivacyPresenter {

  private final NetworkConnectionChecker networkConnectionChecker;

  DataPrivacyPresenterImpl(DataPrivacyView view,
                           NetworkConnectionChecker networkConnectionChecker) {
    super(view);
    this.networkConnectionChecker = networkConnectionChecker;
  }

  @Override
  public void start() {
    if (networkConnectionChecker.isConnected()) {
      view.showPage();
    } else {
      view.showNoConnection();
    }
  }
}
