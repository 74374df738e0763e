/*
 * Shows a web page inside WebActivity when the presenter allows it. ImprintPresenterImpl checks
 * connectivity, then calls either openImprintUrl, which loads the URL from the string resource, or
 * showNetworkError, which shows the connection error.
 */
package com.db.pbc.phototan.db.activities.imprint;

import com.db.pbc.phototan.db.web.WebActivity;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.nb.R;

public class ImprintActivity extends WebActivity<ImprintPresenter> implements ImprintView {

    @Override
    protected ImprintPresenter createPresenter() {
        return new ImprintPresenterImpl(this, new NetworkConnectionChecker(this));
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.general_imprint);
    }

    @Override
    public void openImprintUrl() {
        loadUrl(getString(R.string.imprint_url));
    }

    @Override
    public void showNetworkError() {
        showConnectionError();
    }
}
