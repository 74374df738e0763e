/*
 * Callbacks the imprint presenter uses to load the page or report no connection.
 */
package com.db.pbc.phototan.db.activities.imprint;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface ImprintView extends PresenterView {
    void openImprintUrl();

    void showNetworkError();
}
