/*
 * Display calls the settings presenter makes: which settings screen to show, and whether the
 * fingerprint switch is visible and checked.
 */
package com.db.pbc.phototan.db.activities.settings;

import com.db.pbc.phototan.db.pinflow.BaseView;

public interface SettingsView extends BaseView {

    void showTokenList();
    void showSecuritySettings();
    void showMainMenu();
    void setFingerprintEnabled(boolean enabled);
    void setFingerprintVisible(boolean visible);
}
