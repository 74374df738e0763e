package com.db.pbc.phototan.db.activities.settings;

import com.db.pbc.phototan.db.pinflow.BasePresenter;

/**
 * Actions the settings activity forwards. Implemented by SettingsPresenterImpl.
 */
public interface SettingsPresenter extends BasePresenter {
    void onPinRequested();
    void onTokenListRequested();
    void onBackFromSecurity();
    void onScreenCreated();
    void onFingerprintRequested();
    void setFeatureEnabled(boolean enabled);
    void onSessionExpired();
    void openSecuritySettings();
    void onActivationRequested();
}
