/*
 * Actions the settings view passes to its presenter: confirmed settings, refresh after cancel, and
 * switch toggles.
 */
package com.db.pbc.phototan.db.ui.settings.main;

import com.db.pbc.phototan.db.mvp.Presenter;

/**
 * Presenter interface for the SettingsMainView
 */
public interface SettingsMainPresenter extends Presenter {

    void onOpenSettingsClicked();

    void onResumeRefresh();

    void onNotificationsToggled(boolean isChecked);
}
