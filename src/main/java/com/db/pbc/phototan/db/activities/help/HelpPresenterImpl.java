/*
 * Picks the help page on start. Offline, it shows the no-connection message without reading
 * activation state. Online, it reads activation state fresh from ActivationStateFactory on each
 * start. An activated app gets the activated help page, and any other state gets the not-activated
 * page.
 */
package com.db.pbc.phototan.db.activities.help;

import com.db.pbc.phototan.db.contract.activation.ActivationStateFactory;
import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;

class HelpPresenterImpl extends BasePresenter<HelpView>
    implements HelpPresenter {

  private final NetworkConnectionChecker networkConnectionChecker;

  HelpPresenterImpl(HelpView view, NetworkConnectionChecker networkConnectionChecker) {
    super(view);
    this.networkConnectionChecker = networkConnectionChecker;
  }

  @Override
  public void start() {
    if (networkConnectionChecker.isConnected()) {
      showHelpForState();
    } else {
      view.showNoConnection();
    }
  }

  private void showHelpForState() {
    if (ActivationStateFactory.create().isActivated()) {
      view.showActivatedHelp();
    } else {
      view.showNotActivatedHelp();
    }
  }
}
