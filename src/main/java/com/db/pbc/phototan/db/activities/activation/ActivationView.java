/*
 * Screen actions the activation presenter drives: fragments for each stage, confirmation and
 * cancel dialogs, error display and navigation home after activation.
 */
package com.db.pbc.phototan.db.activities.activation;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface ActivationView extends PresenterView {

    void showExitDialog();

    void showCameraFragment();

    void showDeviceCode();

    void showSignature();

    void showOverwriteConfirmation();

    void showCancelDialogForScan();

    void navigateHomeAfterActivation();

    void showErrorFragment(Throwable throwable);

    void showActivationDescription(boolean isError);

    void showNotificationDialog();
}
