/*
 * Web screen for the data privacy page. Its presenter checks connectivity when it starts and then
 * calls showPage or showNoConnection. showPage loads the URL held in a string resource, and
 * showNoConnection shows the base class's connection error.
 */
package com.db.pbc.phototan.db.activities.dataprivacy;

import com.db.pbc.phototan.db.web.WebActivity;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.nb.R;

/** Shows Data Privacy html page on webview. It shows only when network is available. */
public class DataPrivacyActivity extends WebActivity<DataPrivacyPresenter>
    implements DataPrivacyView {

  @Override
  protected DataPrivacyPresenter createPresenter() {
    return new DataPrivacyPresenterImpl(this, new NetworkConnectionChecker(this));
  }

  @Override
  protected String getScreenTitle() {
    return getString(R.string.general_data_privacy);
  }

  @Override
  public void showPage() {
    loadUrl(getString(R.string.data_privacy_url));
  }

  @Override
  public void showNoConnection() {
    showConnectionError();
  }
}
