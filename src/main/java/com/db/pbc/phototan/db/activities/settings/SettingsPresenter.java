/*
 * Calls the settings screen makes on its presenter: screen creation, opening sub-screens, pin
 * change, fingerprint toggling and back handling.
 */
package com.db.pbc.phototan.db.activities.settings;

import com.db.pbc.phototan.db.pinflow.BasePresenter;

public interface SettingsPresenter extends BasePresenter {
    void onPinRequested();
    void onBackFromChangePinLoading();
    void onBackFromSecurity();
    void onScreenCreated();
    void onSecuritySettingsResumed();
    void onFingerprintToggled(boolean enabled);
    void onActivationsRequested();
    void openSecuritySettings();
    void onDeleteFailed();
}
