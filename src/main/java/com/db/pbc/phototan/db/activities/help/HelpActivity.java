package com.db.pbc.phototan.db.activities.help;

import com.db.pbc.phototan.db.web.WebActivity;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.nb.R;

/** Shows Help html page on webview depends on activation state. It shows only when network is available. */
public class HelpActivity extends WebActivity<HelpPresenter> implements HelpView {

  /**
   * Only creates the presenter; its start() picks the activated page, the not-activated page, or
   * the connection error.
   */
  @Override
  protected HelpPresenter createPresenter() {
    return new HelpPresenterImpl(this, new NetworkConnectionChecker(this));
  }

  @Override
  protected String getScreenTitle() {
    return getString(R.string.general_help);
  }

  @Override
  public void showActivatedHelp() {
    loadUrl(getString(R.string.help_activated_url));
  }

  @Override
  public void showNotActivatedHelp() {
    loadUrl(getString(R.string.help_not_activated_url));
  }

  @Override
  public void showNoConnection() {
    showConnectionError();
  }
}
