package com.db.pbc.phototan.db.pinflow;

/**
 * Fingerprint dialogs and change-fingerprint screens a presenter can ask the view to show.
 */
public interface DialogNavigator {

    void showCheckBiometricsDialog();

    void showLoginBiometricsDialog();

    void showEnableBiometricsDialog();

    void showChangeFingerprintDialog();

    void showTryAgainBiometricsDialog();

    void showChangeFingerprintHeader();

    void showChangeFingerprintDetail();

    void showBiometricsActivationSuccess();

    void showChangeFingerprintTitle();

    void showTouchIdPrompt();

    void showBiometricsActivationError();
}
