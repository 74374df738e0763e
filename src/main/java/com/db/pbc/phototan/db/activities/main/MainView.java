/*
 * Single callback the entry presenter uses to open the home screen.
 */
package com.db.pbc.phototan.db.activities.main;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface MainView extends PresenterView {
    void openHomeScreen();
}
