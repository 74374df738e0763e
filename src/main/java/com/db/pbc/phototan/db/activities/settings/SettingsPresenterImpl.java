/*
 * Drives the settings screens on top of the shared pin flow. It tells the view which screen to
 * show, and it sets the fingerprint switch from device availability and the stored biometrics
 * flag. Pin changes, fingerprint changes and failed token deletes are left to the inherited flow.
 * isBiometricsLoadingViewVisible tracks the fingerprint loading screen: it is set when that screen
 * is shown and cleared when the signature is verified, when the user backs out, or during resume
 * cleanup.
 */
package com.db.pbc.phototan.db.activities.settings;

import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.pinflow.PinFlowPresenter;
import com.db.pbc.phototan.db.pin.PinState;
import com.db.pbc.phototan.db.biometrics.BiometricsStorage;
import com.db.pbc.phototan.db.biometrics.FingerprintHelper;
import com.db.pbc.phototan.db.contract.activation.ActivationStateFactory;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.utils.PinLogoutTimeChecker;
import com.db.pbc.phototan.db.utils.SessionValidator;

public class SettingsPresenterImpl extends PinFlowPresenter<SettingsView> implements SettingsPresenter {

    /**
     * onViewResumed relies on this together with state FINGERPRINT_CHANGE to close a loading
     * screen that is still open.
     */
    private boolean isBiometricsLoadingViewVisible = false;

    SettingsPresenterImpl(SettingsView view, NetworkConnectionChecker networkConnectionChecker,
                          SessionValidator validator, PinLogoutTimeChecker pinLogoutTimeChecker,
                          FingerprintLauncher fingerprintLauncher) {
        super(view, pinLogoutTimeChecker, fingerprintLauncher, networkConnectionChecker, validator);
    }

    private boolean isFeatureAllowed(boolean allowed) {
        // Only switching on while activated counts. For example, enabled=true, activated and
        // offline shows the no-internet message, while enabled=false offline goes straight to
        // applyFingerprintSetting.
        return allowed && ActivationStateFactory.create().isActivated();
    }

    private boolean isFingerprintEnrolled() {
        // A new storage object is made on every call, so the flag is read fresh each time.
        BiometricsStorage biometricsStorage = new BiometricsStorage();
        return biometricsStorage.isBiometricsEnabled();
    }

    @Override
    protected void onPinPrepared() {
        // NO-OP
    }

    private void refreshFingerprintState() {
        // When fingerprint is unavailable the switch is only hidden, and its checked state is left
        // as it was.
        if (FingerprintHelper.isFingerprintAvailable()) {
            view.setFingerprintVisible(true);
            view.setFingerprintEnabled(isFingerprintEnrolled());
        } else {
            view.setFingerprintVisible(false);
        }
    }

    @Override
    public void onBackFromChangePinLoading() {
        returnToCurrentPinEntry();
    }

    @Override
    public void onBackFromSecurity() {
        // Pending work of the fingerprint change is disposed before its loading screen is closed.
        disposables.clear();
        view.hideChangeFingerprintLoading();
        isBiometricsLoadingViewVisible = false;
    }

    @Override
    public void onScreenCreated() {
        view.showMainMenu();
    }

    @Override
    protected boolean isBiometricsSupported() {
        return false;
    }

    @Override
    public void onSecuritySettingsResumed() {
        refreshFingerprintState();
    }

    @Override
    protected void onSignatureVerified() {
        super.onSignatureVerified();
        isBiometricsLoadingViewVisible = false;
    }

    @Override
    protected void showFingerprintLoading() {
        super.showFingerprintLoading();
        isBiometricsLoadingViewVisible = true;
    }

    @Override
    protected void disableBiometricsForPin() {
        super.disableBiometricsForPin();
        // The security switch is reset to off. The view ignores this unless the security screen is
        // visible.
        view.setFingerprintEnabled(false);
    }

    @Override
    public void onFingerprintToggled(boolean enabled) {
        if (isFeatureAllowed(enabled) && !connectionChecker.isConnected()) {
            view.showChangeFingerprintNoInternet();
        } else {
            applyFingerprintSetting(enabled);
        }
    }

    @Override
    public void onActivationsRequested() {
        view.showTokenList();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        view.setFingerprintEnabled(false);
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();

        // If the screen resumes while a fingerprint change is still showing its loading screen,
        // the flow returns to IDLE and that screen is closed.
        if (isBiometricsLoadingViewVisible && state == PinState.FINGERPRINT_CHANGE) {
            state = PinState.IDLE;
            view.hideChangeFingerprintLoading();
            isBiometricsLoadingViewVisible = false;
        }
    }

    @Override
    public void onDeleteFailed() {
        // A failed token delete is handled as an incorrect pin entry.
        handleIncorrectPin();
    }

    @Override
    public void openSecuritySettings() {
        view.showSecuritySettings();
    }
}
