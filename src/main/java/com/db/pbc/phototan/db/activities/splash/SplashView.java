/*
 * Calls the splash presenter makes on its screen: open the main screen, show a general or
 * permission error, and migrate activation data.
 */
package com.db.pbc.phototan.db.activities.splash;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface SplashView extends PresenterView {
    void navigateToMain();
    void showError(Throwable cause);
    void showPermissionError(Throwable error);
    void migrateActivation();
}
