package com.db.pbc.phototan.db.pinflow;

/**
 * In BasePresenterActivity every screen here is committed under AUTH_SETTINGS_TAG.
 */
public interface SettingsNavigator {

    void showAuthSettings();

    void showAuthSettingsLogin();

    void showAuthSettingsDetail();

    void showAuthSettingsFingerprint();

    void showAuthSettingsReplace();

    void showAuthSettingsInPlace();

    void showChangePinHeader();

    void showChangePinDetail();
}
