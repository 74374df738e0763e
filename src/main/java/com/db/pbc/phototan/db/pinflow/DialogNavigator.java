/*
 * Biometrics dialog and change-fingerprint screen commands. BasePresenterActivity implements them
 * as tagged dialogs and fragment transactions and leaves hideChangeFingerprintLoading empty.
 */
package com.db.pbc.phototan.db.pinflow;

public interface DialogNavigator {

    void showCheckBiometricsDialog();

    void showLoginBiometricsDialog();

    void showEnableBiometricsDialog();

    void showChangeFingerprintLoading();

    void showTryAgainBiometricsDialog();

    void showChangeFingerprintServerNotice();

    void showChangeFingerprintNoInternet();

    void showBiometricsActivationSuccess();

    void showChangeFingerprintServerError();

    void hideChangeFingerprintLoading();

    void showBiometricsActivationError();
}
