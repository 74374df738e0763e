/*
 * Presenter for the entry screen, adding the single navigateHome request.
 */
package com.db.pbc.phototan.db.activities.main;

import com.db.pbc.phototan.db.mvp.Presenter;

public interface MainPresenter extends Presenter {
    void navigateHome();
}
