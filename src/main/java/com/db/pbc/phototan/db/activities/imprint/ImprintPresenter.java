/*
 * Presenter type for the imprint screen; it adds nothing to Presenter.
 */
package com.db.pbc.phototan.db.activities.imprint;

import com.db.pbc.phototan.db.mvp.Presenter;

public interface ImprintPresenter extends Presenter {
}
