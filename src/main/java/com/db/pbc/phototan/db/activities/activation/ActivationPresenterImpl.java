/*
 * Drives the activation steps behind ActivationView. In STEP1 a scanned letter code is parsed as a
 * license activation message and turned into a saved device code. In STEP2 a scanned code is
 * parsed as an instance activation message, signed with the challenge PIN and stored. Both scans
 * run as RxJava Singles whose result or error picks the next screen, and their disposables join
 * the inherited collection. A device code handed in from outside skips the letter scan and marks
 * the flow as started from the scan screen, which changes where cancelling leads.
 */
package com.db.pbc.phototan.db.activities.activation;

import com.db.pbc.phototan.db.sdk.activation.ActivationStorage;
import com.db.pbc.phototan.db.errors.ActivationFirstCodeError;
import com.db.pbc.phototan.db.errors.ActivationSecondCodeError;
import com.db.pbc.phototan.db.errors.InternalError;
import com.db.pbc.phototan.db.contract.security.KeyStoreFactory;
import com.db.pbc.phototan.db.contract.security.PasswordFactory;
import com.db.pbc.phototan.db.contract.security.PinVerifierFactory;
import com.db.pbc.phototan.db.contract.security.SecretStoreFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;
import com.db.pbc.phototan.db.contract.scanner.ErrorMessageFactory;
import com.db.pbc.phototan.db.push.registration.PushPreferences;
import com.db.pbc.phototan.db.model.ActivationRequest;
import com.db.pbc.phototan.db.model.SecureMessage;
import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class ActivationPresenterImpl extends BasePresenter<ActivationView> implements ActivationPresenter {

    private final PushPreferences pushStorage;
    /**
     * The activity persists Step by ordinal, so the order of the constants is part of the
     * saved-state format.
     */
    public enum Step {
        STEP1, STEP2
    }

    /**
     * Set only by handleScannedCode with a non-null code; when true, cancelling offers a return to
     * the scan screen instead of the exit dialog.
     */
    private boolean isStartedFromActivatedScanActivity = false;
    private Step currentStep;

    ActivationPresenterImpl(ActivationView view, PushPreferences pushStorage) {
        super(view);
        this.pushStorage = pushStorage;
        currentStep = Step.STEP1;
    }

    private void resetToStepOne() {
        currentStep = Step.STEP1;
        // The step is already back at STEP1 even if the user answers No; Yes clears SDK data and
        // goes home.
        view.showExitDialog();
    }

    private ActivationRequest activateWithLetter(SecureMessage message, String letter) throws Exception {
        // An existing token for the message's serial number marks this as a reactivation, which
        // leads to the overwrite confirmation instead of the device code screen.
        boolean reactivation = TokenRepositoryFactory.create().hasToken(message.getSerialNumber());
        PasswordFactory.create().prepare();
        // The device code is derived from the scanned letter input and saved before the request is
        // returned.
        String deviceCode = PinVerifierFactory.create().createDeviceCode(letter);
        ActivationStorage.getInstance().saveDeviceCode(deviceCode);

        return new ActivationRequest(reactivation, deviceCode);
    }

    private String signActivationCode(SecureMessage message) throws DPAPPSFrameworkException {
        String pin = ChallengeDataFactory.create().getPin();
        String activationCode = message.getMessage();
        // Signs the message text with the PIN taken from the challenge data.
        return SecretStoreFactory.create().signMessage(activationCode, pin);
    }

    private void activateFromLetter(String input) {
        Disposable disposable = Single.just(input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> view.onViewResumed())
                .map(this::parseLicenseMessage)
                .map(secureMessage -> activateWithLetter(secureMessage, input))
                .subscribe(request -> {
                    view.onViewPaused();
                    if (request.isReactivation()) {
                        view.showOverwriteConfirmation();
                    } else {
                        view.showDeviceCode();
                    }
                }, throwable -> {
                    view.onViewPaused();
                    view.showErrorFragment(throwable);
                });
        // Added to the inherited disposables so the subscription is tracked with the presenter.
        disposables.add(disposable);
    }

    private void activateFromTan(String input) {
        Disposable disposable = Single.just(input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> view.onViewResumed())
                .map(this::parseInstanceMessage)
                .map(this::signActivationCode)
                .map(this::storeSignature)
                .subscribe(signature -> {
                    view.onViewPaused();
                    view.showSignature();
                }, throwable -> {
                    // Only SDK framework exceptions are reported; ActivationSecondCodeError and
                    // this app's InternalError go straight to the error fragment.
                    if (throwable instanceof DPAPPSFrameworkException) {
                        ErrorReporter.reportError(throwable);
                    }
                    view.onViewPaused();
                    view.showErrorFragment(throwable);
                });
        disposables.add(disposable);
    }


    @Override
    public void openCamera() {
        view.showCameraFragment();
    }

    @Override
    public void finishActivation() {
        view.navigateHomeAfterActivation();
    }

    @Override
    public void onCancelRequested() {
        if (isStartedFromActivatedScanActivity) {
            view.showCancelDialogForScan();
        } else {
            resetToStepOne();
        }
    }

    @Override
    public void onSignatureConfirmed() {
        Analytics.logEvent("ActivatePhototanConfirmActivation");
        // If already registered for push, the flag is cleared and the flow finishes. Otherwise the
        // notification dialog is shown and the question is recorded as asked, and the dialog's
        // result later calls finishActivation.
        if (pushStorage.isPushRegistered()) {
            pushStorage.setPushRegistered(false);
            view.navigateHomeAfterActivation();
        } else {
            view.showNotificationDialog();
            pushStorage.markPushAllowanceAsked();
        }
    }

    @Override
    public Step getCurrentStep() {
        return currentStep;
    }

    @Override
    public void requestStepTwo() {
        currentStep = Step.STEP2;
        view.showActivationDescription(false);
    }

    @Override
    public void setCurrentStep(Step currentStep) {
        this.currentStep = currentStep;
    }

    @Override
    public void submitCode(String data) {
        // Any step other than STEP1 is treated as the TAN scan.
        if (currentStep == Step.STEP1) {
            Analytics.logEvent("ActivatePhototanScanLetterFirst");
            activateFromLetter(data);
        } else {
            Analytics.logEvent("ActivatePhototanScanTan");
            activateFromTan(data);
        }
    }

    @Override
    public void handleScannedCode(String deviceCode) {
        if (deviceCode != null) {
            currentStep = Step.STEP1;
            isStartedFromActivatedScanActivity = true;
            // A failed save is only reported; the device code screen is shown anyway.
            try {
                ActivationStorage.getInstance().saveDeviceCode(deviceCode);
            } catch (DPAPPSFrameworkException e) {
                ErrorReporter.reportError(e);
            }
            view.showDeviceCode();
        } else {
            view.showActivationDescription(true);
        }
    }

    private String storeSignature(String signedChallenge) throws DPAPPSFrameworkException {
        if (!KeyStoreFactory.create().isAvailable()) {
            // InternalError here is this app's class from the errors package, not
            // java.lang.InternalError; throwing it ends the chain before anything is saved.
            throw new InternalError();
        }
        ActivationStorage.getInstance().saveSignedMessage(signedChallenge);
        return signedChallenge;
    }


    private SecureMessage parseLicenseMessage(String licenseDeviceCode) {
        // Parsed by the ErrorMessageFactory parser; only the message type is checked here.
        SecureMessage message = ErrorMessageFactory.create().parseMessage(licenseDeviceCode);

        if (message.getMessageType() != SecureMessage.MessageType.LicenseActivationMessageType) {
            throw new ActivationFirstCodeError();
        }
        return message;
    }

    private SecureMessage parseInstanceMessage(String instanceActivationMessage) {
        SecureMessage message = ErrorMessageFactory.create().parseMessage(instanceActivationMessage);

        if (message.getMessageType() != SecureMessage.MessageType.InstanceActivationMessageType) {
            throw new ActivationSecondCodeError();
        }
        return message;
    }
}
