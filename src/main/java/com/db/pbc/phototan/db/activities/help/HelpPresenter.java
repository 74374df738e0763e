/*
 * Adds nothing to Presenter; HelpPresenterImpl supplies the start logic.
 */
package com.db.pbc.phototan.db.activities.help;

import com.db.pbc.phototan.db.mvp.Presenter;

public interface HelpPresenter extends Presenter {

}
