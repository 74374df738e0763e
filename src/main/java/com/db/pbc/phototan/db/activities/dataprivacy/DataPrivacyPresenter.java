/*
 * Adds nothing to Presenter; DataPrivacyPresenterImpl supplies the start logic.
 */
package com.db.pbc.phototan.db.activities.dataprivacy;

import com.db.pbc.phototan.db.mvp.Presenter;

public interface DataPrivacyPresenter extends Presenter { }
