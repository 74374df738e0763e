/*
 * Change-PIN flow commands: the current, new and confirm PIN screens, loading, and the no-internet
 * and server screens.
 */
package com.db.pbc.phototan.db.pinflow;

public interface SettingsNavigator {

    void showNewPinScreen();

    void showConfirmNewPinScreen();

    void showChangePinLoading();

    void showChangePinNoInternet();

    void showCurrentPinScreen();

    void returnToCurrentPinScreen();

    void showChangePinServerNotice();

    void showChangePinServerError();
}
