/*
 * Runs a screen's PIN and fingerprint flows as a state machine over the inherited state field. It
 * covers the startup PIN check, setting a first PIN with confirmation, a three-step PIN change,
 * and offering or toggling fingerprint login. Each entered PIN arrives in onPinValidated, which
 * dispatches on state, and lifecycle and dialog callbacks move state, many of them ending in
 * resetToIdle. Slow work (PIN verification, token lookup, storage writes, the online session
 * check) runs off the main thread and reports back on it. Those subscriptions are collected in the
 * inherited disposables, which onPause and onDestroy clear. The presenter passes itself to
 * FingerprintLauncher as the d_2 callback.
 */
package com.db.pbc.phototan.db.pinflow;

import com.db.pbc.phototan.db.biometrics.BiometricsStorage;
import com.db.pbc.phototan.db.biometrics.FingerprintHelper;
import com.db.pbc.phototan.db.errors.SessionException;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.pin.BasePinPresenter;
import com.db.pbc.phototan.db.pin.PinState;
import com.db.pbc.phototan.db.contract.activation.TokenManagerFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeFactory;
import com.db.pbc.phototan.db.authtoken.AuthTokenStorage;
import com.db.pbc.phototan.db.core.pin.digipass.PinRepository;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.ErrorReporter;
import com.db.pbc.phototan.db.utils.PinLogoutTimeChecker;
import com.db.pbc.phototan.db.utils.SessionValidator;
import com.db.pbc.phototan.db.utils.UiUtils;

import d.f.a.a.c.a.a_2;
import d.f.a.a.c.a.d_2;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses supply the view and may override the empty hooks (onRefresh, onPushCheckRequested,
 * onSignatureVerified) and the switches isBiometricsSupported and isBiometricsSkipped, which
 * return true and false here.
 */
public abstract class PinFlowPresenter<V extends BaseView> extends BasePinPresenter<V> implements BasePresenter, d_2 {

    /**
     * Single.timer waits this long before the session check is subscribed, so an online check
     * starts one second after subscribeSignatureCheck.
     */
    private static final int SIGNATURE_CHECK_DELAY_MS = 1000;

    /**
     * Used only by deleteDigipassActivations, to remove all tokens when the app data is wiped.
     */
    private final TokenManagerFactory.TokenManager digipassDeleter = TokenManagerFactory.create();

    /**
     * Its token list decides whether a PIN or fingerprint change needs an online session check: an
     * empty list goes straight on, and a non-empty one checks the session first.
     */
    private final TokenRepositoryFactory.TokenRepository digipassFinder = TokenRepositoryFactory.create();

    /**
     * Current PIN, set once verifyPin accepts it in the first change step. It is sent with the
     * online check, stored by storeOnlinePin after a passing check, and passed with the new PIN to
     * handleChallenge. Only onOldPinValidationError clears it.
     */
    private String oldPin;

    /**
     * Latest online session check. It is also added to disposables, so clearing those disposes it;
     * cancelPendingSignatureCheck reads it to tell whether a check is still running.
     */
    private Disposable signatureCheckDisposable;

    /**
     * In-memory only: set by a user cancel or a fingerprint error, it stops startBiometricCheck
     * and makes shouldOfferBiometrics false. onPinAccepted and onBiometricsRetry clear it.
     */
    private boolean userDisabledBiometrics = false;

    /**
     * Granted after a PIN or fingerprint login and revoked after a data wipe.
     * isAuthorisationNeeded decides whether startup and foreground ask for the PIN.
     */
    protected final PinLogoutTimeChecker logoutTimeChecker;

    /**
     * Holds the persistent flags read here: whether fingerprint login is enabled and whether the
     * fingerprint offer popup was seen.
     */
    private final BiometricsStorage biometricsStorageManager = new BiometricsStorage();

    /**
     * Read only in handleFirstStepResult, to choose between starting the online check and showing
     * the no-internet screen.
     */
    protected NetworkConnectionChecker connectionChecker;

    /**
     * Supplies the online checks: checkSessionWithPin for a PIN change and checkSession for a
     * fingerprint change.
     */
    private SessionValidator sessionValidator;

    protected final FingerprintLauncher fingerprintLauncher;

    /**
     * This constructor leaves connectionChecker and sessionValidator null. The token-present branches of
     * the change flows dereference them, so subclasses that reach those branches need the public
     * constructor.
     */
    protected PinFlowPresenter(V view, PinLogoutTimeChecker logoutTimeChecker, FingerprintLauncher fingerprintLauncher) {
        super(view);
        this.logoutTimeChecker = logoutTimeChecker;
        this.fingerprintLauncher = fingerprintLauncher;
    }

    public PinFlowPresenter(V view, PinLogoutTimeChecker logoutTimeChecker, FingerprintLauncher fingerprintLauncher, NetworkConnectionChecker connectionChecker, SessionValidator sessionValidator) {
        this(view, logoutTimeChecker, fingerprintLauncher);
        this.connectionChecker = connectionChecker;
        this.sessionValidator = sessionValidator;
    }

    @Override
    public void onStart() {

    }

    /**
     * A half-finished set-PIN confirmation or PIN change is abandoned before the subclass refresh
     * hook runs.
     */
    @Override
    public void onResume() {
        resumePinStep();
        onRefresh();
    }

    /**
     * CONFIRM_SET_PIN goes back to the first set-PIN entry, and any change-PIN step resets to
     * IDLE. Other states, CHECK_PIN and SET_PIN among them, are left as they are.
     */
    private void resumePinStep() {
        if (state == PinState.CONFIRM_SET_PIN) {
            restartSetPin();
        } else if (state == PinState.CHANGE_PIN_FIRST_STEP || state == PinState.CHANGE_PIN_SECOND_STEP || state == PinState.CHANGE_PIN_THIRD_STEP) {
            resetToIdleAfterChange();
        }
    }

    /**
     * The launcher is cancelled only when shouldOfferBiometrics says a prompt may be in use.
     * cancelPendingSignatureCheck must run before disposables.clear(): clearing disposes the
     * signature check, and after that it would no longer return to the current PIN entry.
     */
    @Override
    public void onPause() {
        if (shouldOfferBiometrics()) {
            fingerprintLauncher.cancelFingerprint();
        }
        cancelPendingSignatureCheck();
        disposables.clear();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void stop() {
        view.hideLoading();
        super.stop();
    }

    /**
     * Disposables are cleared before leaving the flow, so no pending result reaches the view after
     * resetToIdle.
     */
    @Override
    public void onDestroy() {
        disposables.clear();
        resetToIdle();
    }

    @Override
    public void onBackRequested() {
        resetToIdle();
    }

    /**
     * Starts a PIN change with the current PIN, whose entry then reaches validateOldPin through
     * onPinValidated.
     */
    public void onPinRequested() {
        Analytics.logEvent("PinChangeButtonClick");
        startChangePinFirstStep();
    }

    @Override
    public void onForgotPin() {
        view.showForgotPinDialog();
    }

    /**
     * Both this and onResetConfirmed wipe tokens, PIN storage, the holder and biometrics storage,
     * then restart at the splash. Only this path logs an event.
     */
    @Override
    public void onForgotPinReset() {
        Analytics.logEvent("AppResetLostPin");
        clearAllData();
    }

    @Override
    public void onResetConfirmed() {
        clearAllData();
    }

    @Override
    public void onStartupCheck() {
        checkStartupState();
    }

    /**
     * Stands in for the activity's back-stack pop: the running flow is given up, as on a back
     * request.
     */
    @Override
    public void onPopBackStack() {
        resetToIdle();
    }

    /**
     * Cancel on the change-PIN loading screen stops the online check and returns to the current
     * PIN entry, as back does there.
     */
    @Override
    public void onSecondaryCancel() {
        cancelPendingSignatureCheck();
    }

    /**
     * OK on the fingerprint success dialog continues with the push check.
     */
    @Override
    public void onConfirm() {
        onPushCheckRequested();
    }

    /**
     * The primary button of an error screen (and back on it) leaves the flow; resetToIdle also
     * removes the error screens.
     */
    @Override
    public void onPrimaryAction() {
        resetToIdle();
    }

    /**
     * Back while a PIN screen shows: the set-PIN confirmation returns to the first entry and a PIN
     * change is abandoned. The set-PIN and check-PIN screens stay.
     */
    @Override
    public void onBackPressed() {
        resumePinStep();
    }

    /**
     * Cancel in the fingerprint offer (FINGERPRINT_SET) declines it.
     */
    @Override
    public void onCancel() {
        if (state == PinState.FINGERPRINT_SET) {
            onBiometricNotActivated();
        }
        super.onCancel();
    }

    // Hook for subclasses that reload their content as the screen comes to the foreground.
    @Override
    public void onRefresh() {
    }

    /**
     * The fingerprint offer was declined: the prompt is stopped and the state returns to IDLE. The
     * popup is not marked seen, so it is offered again after the next login.
     */
    @Override
    public void onBiometricNotActivated() {
        fingerprintLauncher.cancelFingerprint();
        resetFingerprintState();
    }

    // Hook for subclasses that ask about push notifications once a PIN or fingerprint step is done.
    @Override
    public void onPushCheckRequested() {
    }

    /**
     * Runs only from IDLE, so a call during a flow does nothing. With biometrics supported and
     * authorisation needed, a PIN check starts, or set-PIN if no PIN exists. Otherwise
     * onPinPrepared runs unless the subclass skips it. Example: with isBiometricsSupported false,
     * no PIN is asked here even when authorisation is needed.
     */
    public void checkStartupState() {
        if (state != PinState.IDLE) {
            return;
        }

        if (isBiometricsSupported() && logoutTimeChecker.isAuthorisationNeeded()) {
            checkBiometricOrPin();
        } else {
            view.hideLoading();
            if (!isBiometricsSkipped()) {
                onPinPrepared();
            }
        }
    }

    /**
     * hasPin chooses between checking and setting. If reading the challenge data throws, the check
     * screen is shown anyway, but without a fingerprint prompt and without clearing the auth token
     * as showCheckPin does.
     */
    private void checkBiometricOrPin() {
        try {
            if (ChallengeDataFactory.create().hasPin()) {
                showCheckPin();
                startBiometricCheck();
            } else {
                startSetPin();
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);

            view.removePinFragments();
            state = PinState.CHECK_PIN;
            view.showCheckPinFragment(biometricsStorageManager.isBiometricsEnabled());
        }
    }

    /**
     * State is set first, so the startBiometricCheck that follows in checkBiometricOrPin sees
     * CHECK_PIN. The fragment is told whether biometrics are enabled, and the stored auth token is
     * cleared each time the PIN is asked again.
     */
    protected final void showCheckPin() {
        state = PinState.CHECK_PIN;
        view.dismissDialogs();
        view.removePinFragments();
        view.showCheckPinFragment(biometricsStorageManager.isBiometricsEnabled());
        clearAuthToken();
    }

    private void startSetPin() {
        view.removePinFragments();
        state = PinState.SET_PIN;
        view.showSetPinScreen();
    }

    /**
     * checkStartupState acts only from IDLE, so state is set before calling it. It may then ask
     * for the PIN again.
     */
    protected void returnToIdleScreen() {
        state = PinState.IDLE;
        view.dismissDialogs();
        checkStartupState();
    }

    private void startChangePinFirstStep() {
        view.removePinFragments();
        state = PinState.CHANGE_PIN_FIRST_STEP;
        view.showCurrentPinScreen();
    }

    /**
     * Reached with no tokens, after a passing online check, or again after handleChallenge fails,
     * so the new PIN is entered afresh.
     */
    private void startChangePinSecondStep() {
        state = PinState.CHANGE_PIN_SECOND_STEP;
        view.showNewPinScreen();
    }

    /**
     * verifyPin runs on the io scheduler. The view updates and the result handling happen on the
     * main thread.
     */
    private void validateOldPin(String pin) {
        view.showLoading();
        // doOnTerminate hides loading and clears the entry on success and on error alike, before
        // the subscriber handles the result.
        Disposable disposable = Single.fromCallable(() -> pinHelper.verifyPin(pin, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    view.hideLoading();
                    view.clearPin();
                })
                .subscribe(isValid -> handlePinValidation(isValid, pin), throwable -> {
                    onOldPinValidationError(throwable);
                });
        disposables.add(disposable);
    }

    /**
     * A wrong PIN stays in the first step and shows the failure count. A correct one is kept in
     * oldPin before the token lookup, because the online check and handleChallenge need it later.
     */
    private void handlePinValidation(boolean isValid, String pin) {
        if (isValid) {
            oldPin = pin;
            checkTokensExist();
        } else {
            view.showCheckPinError(pinHelper.getFailedPinTries());
        }
    }

    /**
     * Shared by the PIN change and the fingerprint change. A lookup failure is logged and leaves
     * either flow through resetToIdle.
     */
    private void checkTokensExist() {
        Disposable disposable = Single.fromCallable(digipassFinder::getTokens)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tokens -> {
                    // If state has moved on meanwhile, for example through back, the result is
                    // dropped, since handleOldPinResult acts only in CHANGE_PIN_FIRST_STEP and
                    // FINGERPRINT_CHANGE.
                    handleOldPinResult(tokens.isEmpty());
                }, throwable -> {
                    timber.log.Timber.e(throwable, "Error during querying tokens");
                    resetToIdle();
                });
        disposables.add(disposable);
    }

    private void handleOldPinResult(boolean isTokensListEmpty) {
        if (state == PinState.CHANGE_PIN_FIRST_STEP) {
            handleFirstStepResult(isTokensListEmpty);
        } else if (state == PinState.FINGERPRINT_CHANGE) {
            handleFingerprintChangeResult(isTokensListEmpty);
        }
    }

    /**
     * Without tokens, fingerprint is enabled at once. With tokens, the session is checked online
     * without the PIN and without the connection test that handleFirstStepResult makes. A pass
     * continues through handleCheckPinResult to activateFingerprintFromSettings.
     */
    private void handleFingerprintChangeResult(boolean isTokensListEmpty) {
        if (isTokensListEmpty) {
            activateFingerprintFromSettings();
        } else {
            showFingerprintLoading();
            subscribeSignatureCheck(sessionValidator.checkSession());
        }
    }

    /**
     * A weak new PIN keeps the second step. A valid one is held in storedPin for the confirmation
     * step.
     */
    private void validateNewPin(String pin) {
        if (isValidPin(pin)) {
            this.storedPin = pin;
            state = PinState.CHANGE_PIN_THIRD_STEP;
            view.showConfirmNewPinScreen();
        } else {
            view.clearPin();
            view.showWeakPasswordDialog();
        }
    }

    /**
     * A mismatch shows an error and stays in the third step. On a match, handleChallenge gets the
     * old and new PIN off the main thread. A failure returns to the second step with oldPin kept,
     * so only the new PIN is chosen again.
     */
    private void confirmNewPin(String pin) {
        if (!this.storedPin.equals(pin)) {
            view.showConfirmErrorDialog();
        } else {
            view.showLoading();

            Disposable completableDisposable = Completable.fromAction(() -> ChallengeFactory.create().handleChallenge(oldPin, pin))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        view.hideLoading();
                        onPinChangeSuccess();
                    }, throwable -> {
                        ErrorReporter.reportError(throwable);

                        view.hideLoading();
                        timber.log.Timber.e(throwable, "Error while changing pin");
                        this.startChangePinSecondStep();
                    });
            disposables.add(completableDisposable);
        }
    }

    private void onPinChangeSuccess() {
        Analytics.logEvent("PinChangeSuccessful");
        this.resetToIdle();
    }

    /**
     * This is the common exit for every flow. State is always IDLE afterwards and the PIN keyboard
     * is always disallowed, which checkStartupState relies on.
     */
    private void resetToIdle() {
        state = PinState.IDLE;
        view.hideLoading();
        view.setPinKeyboardAllowed(false);
        view.popFragment();
        view.removePinFragments();
        view.removeErrorAndLoadingFragments();
    }

    /**
     * oldPin is cleared so storeOnlinePin has nothing to store. Only a PIN server error leads to
     * onPinResetRequired. Any other error leaves the first step shown, with the entry already
     * cleared by doOnTerminate.
     */
    private void onOldPinValidationError(Throwable throwable) {
        oldPin = null;
        ErrorReporter.reportError(throwable);
        timber.log.Timber.e(throwable, "Error while validate old pin");
        if (isPinServerError(throwable)) {
            onPinResetRequired();
        }
    }

    private void startConfirmSetPin() {
        state = PinState.CONFIRM_SET_PIN;
        view.showConfirmSetPinScreen();
    }

    /**
     * Uses returnToSetPinScreen, unlike startSetPin, and leaves storedPin to be replaced by the
     * next valid entry.
     */
    private void restartSetPin() {
        view.removePinFragments();
        state = PinState.SET_PIN;
        view.returnToSetPinScreen();
    }

    /**
     * Called after a backend rejection. If enforceLockout throws, the PIN screen is not restored,
     * and only a PIN server error then leads to onPinResetRequired. Otherwise the matching PIN
     * screen returns with the failure count.
     */
    protected final void handleIncorrectPin() {
        Analytics.logEvent("LoginPINIncorrectBackend");
        try {
            pinHelper.enforceLockout();
            restorePinScreen();
            view.showCheckPinError(pinHelper.getFailedPinTries());
        } catch (SessionException | DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            if (isPinServerError(e)) {
                onPinResetRequired();
            }
        }
    }

    /**
     * The first change step gets its current-PIN screen back. Any other state, FINGERPRINT_CHANGE
     * included, falls back to the full PIN check, which also clears the auth token.
     */
    private void restorePinScreen() {
        if (state == PinState.CHANGE_PIN_FIRST_STEP) {
            view.returnToCurrentPinScreen();
        } else {
            showCheckPin();
        }
    }

    /**
     * Reached when a fingerprint is confirmed in CHECK_PIN, where success logs in just as a PIN
     * would through onPinAccepted. On failure resetFingerprintState changes nothing from
     * CHECK_PIN, so the check screen stays.
     */
    private void enableBiometricLogin() {
        Disposable disposable = FingerprintHelper.enableFingerprint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> {
                    view.showLoading();
                })
                .doOnTerminate(() -> view.hideLoading())
                .subscribe(() -> {
                    Analytics.logEvent("LoginBiometric");
                    onPinAccepted();
                }, throwable -> {
                    ErrorReporter.reportError(throwable);

                    this.resetFingerprintState();
                    timber.log.Timber.e(throwable, "Error while finish fingerprint activation");
                });
        disposables.add(disposable);
    }

    /**
     * A SessionException counts every time. A DPAPPSFrameworkException counts only for the two
     * listed codes, so -24304 counts and any other code does not. Any other throwable is false.
     */
    private boolean isPinServerError(Throwable throwable) {
        if (throwable instanceof SessionException) {
            return true;
        } else if (throwable instanceof DPAPPSFrameworkException) {
            int error = ((DPAPPSFrameworkException) throwable).getErrorCode();
            return error == -24305 || error == -24304;
        } else {
            return false;
        }
    }

    /**
     * Each entered PIN is routed by state. States without a case, such as IDLE, RESET and the two
     * fingerprint states, ignore the entry.
     */
    @Override
    protected void onPinValidated(String pin) {
        switch (state) {
            case SET_PIN:
                handleSetPin(pin);
                break;
            case CONFIRM_SET_PIN:
                verifyPin(pin);
                break;
            case CHECK_PIN:
                loginWithPin(pin);
                break;
            case CHANGE_PIN_FIRST_STEP:
                validateOldPin(pin);
                break;
            case CHANGE_PIN_SECOND_STEP:
                validateNewPin(pin);
                break;
            case CHANGE_PIN_THIRD_STEP:
                confirmNewPin(pin);
                break;
        }
    }

    /**
     * A weak PIN stays in SET_PIN with the entry cleared. A valid one is kept in storedPin before
     * the confirmation screen.
     */
    private void handleSetPin(String pin) {
        if (!isValidPin(pin)) {
            Analytics.logEvent("PinSetNotSecurePIN");
            view.clearPin();
            view.showWeakPasswordDialog();
        } else {
            storedPin = pin;
            startConfirmSetPin();
        }
    }

    @Override
    protected void onPinMismatch() {
        view.showConfirmErrorDialog();
    }

    /**
     * The third change step re-shows its confirm screen itself, and every other state uses the
     * base behaviour.
     */
    @Override
    public void onPinScreenRestored() {
        if (state == PinState.CHANGE_PIN_THIRD_STEP) {
            view.showConfirmNewPinScreen();
        } else {
            super.onPinScreenRestored();
        }
    }

    /**
     * A successful login lets fingerprint prompts run again, grants authorisation, and leaves the
     * flow before the subclass's prepared step.
     */
    @Override
    protected void onPinAccepted() {
        userDisabledBiometrics = false;
        logoutTimeChecker.grantAuthorisation();
        resetToIdle();
        onPinPrepared();
    }

    /**
     * Authorisation is granted and state reset to IDLE before onStartupCheck, so checkStartupState
     * passes its IDLE guard. The fingerprint offer follows only when isBiometricsPending holds.
     */
    @Override
    protected void onPinFinished() {
        logoutTimeChecker.grantAuthorisation();
        view.hideLoading();
        this.resetToIdle();
        onStartupCheck();
        // Screens that skip the prepared step on startup (their content loads on resume) take it
        // here, as the PIN login has just finished.
        if (isBiometricsSkipped()) {
            onPinPrepared();
        }
        if (this.isBiometricsPending()) {
            Analytics.logEvent("PinSetBiometricDeviceCapable");
            this.startFingerprintSetup();
        } else {
            Analytics.logEvent("PinSetBiometricDeviceNotCapable");
        }
    }

    /**
     * True only when fingerprint is available on the device and the offer popup is not yet marked
     * seen.
     */
    private boolean isBiometricsPending() {
        boolean available = FingerprintHelper.isFingerprintAvailable();
        boolean seen = biometricsStorageManager.hasSeenOptionPopups();
        return available && !seen;
    }

    /**
     * From settings (FINGERPRINT_CHANGE) the state is kept and the enable dialog shown. Otherwise
     * state becomes FINGERPRINT_SET with the login offer.
     */
    private void startFingerprintSetup() {
        view.dismissDialogs();
        if (state == PinState.FINGERPRINT_CHANGE) {
            view.showEnableBiometricsDialog();
        } else {
            state = PinState.FINGERPRINT_SET;
            view.showLoginBiometricsDialog();
        }
        // If the launcher throws c_2, the dialog is dismissed and state goes straight to IDLE,
        // leaving either setup flow.
        try {
            fingerprintLauncher.startFingerprintAuth(this);
        } catch (d.f.a.a.c.a.c_2 authException) {
            view.dismissDialogs();
            state = PinState.IDLE;
        }
    }

    /**
     * The three storage writes run one after another, as two of them share one storage file.
     * resetFingerprintState runs before the result handlers, so state is back to IDLE on both
     * outcomes.
     */
    private void activateBiometricsForPin() {
        // A failing write ends the chain: earlier writes stay done, later ones are skipped, and no
        // success dialog is shown.
        Disposable disposable = Completable.concat(Arrays.asList(biometricsStorageManager.markPopupSeen(),
                biometricsStorageManager.setBiometricsEnabled(true),
                biometricsStorageManager.updateDeviceRegistration(true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> {
                    view.showLoading();
                })
                .doOnTerminate(() -> {
                    resetFingerprintState();
                    view.hideLoading();
                })
                .subscribe(() -> {
                    Analytics.logEvent("PinSetBiometricActivated");
                    view.showBiometricsActivationSuccess();
                }, throwable -> {
                    ErrorReporter.reportError(throwable);
                    timber.log.Timber.e(throwable, "Error while finish fingerprint set");
                });
        disposables.add(disposable);
    }

    /**
     * Returning false skips the PIN check at startup and on coming to the foreground.
     */
    protected boolean isBiometricsSupported() {
        return true;
    }

    @Override
    public void onSessionRestored() {
        resumePinStep();
    }

    /**
     * RESET takes priority: the reset dialog is shown and nothing else runs. An idle screen that
     * needs authorisation is locked again through checkStartupState.
     */
    @Override
    public void onForeground() {
        if (state == PinState.RESET) {
            view.dismissDialogs();
            view.showResetPinDialog();
            return;
        }
        // startBiometricCheck acts only in CHECK_PIN, so in the fingerprint setup states this test
        // can pass while nothing starts.
        if (shouldOfferBiometrics()) {
            startBiometricCheck();
        }
        if (isBiometricsSupported() && logoutTimeChecker.isAuthorisationNeeded() && state == PinState.IDLE) {
            checkStartupState();
        }
    }

    /**
     * True while a fingerprint prompt may be in use: a PIN check with biometrics enabled, or a
     * setup from settings or after login while authorisation is still granted, and only if the
     * user has not disabled it.
     */
    protected boolean shouldOfferBiometrics() {
        return !userDisabledBiometrics
                && (canUseBiometricsForCheck()
                || canUseBiometricsForChange()
                || canUseBiometricsForSet());
    }

    private boolean canUseBiometricsForCheck() {
        return state == PinState.CHECK_PIN && biometricsStorageManager.isBiometricsEnabled();
    }

    /**
     * Called from startup, foreground, view resume and retry. Each call dismisses dialogs and
     * starts the launcher again. A c_2 from the launcher only dismisses the dialog, and the PIN
     * screen stays for manual entry.
     */
    protected void startBiometricCheck() {
        if (state == PinState.CHECK_PIN
                && biometricsStorageManager.isBiometricsEnabled()
                && !userDisabledBiometrics) {
            try {
                view.dismissDialogs();
                view.showCheckBiometricsDialog();
                fingerprintLauncher.startFingerprintAuth(this);
            } catch (d.f.a.a.c.a.c_2 authException) {
                view.dismissDialogs();
                timber.log.Timber.e(authException, "Unable to verifyUserFingerprint during showing check pin screen %s", authException.a());
            }
        }
    }

    @Override
    public void onFingerprintFailure(int errorCode, String errorString) {
        // HELP returns without touching the UI. NOT_RECOGNISED disables biometrics only once the retry
        // limit is reached; otherwise a retry is offered.
        if (errorCode == a_2.HELP) {
            return;
        }
        view.dismissDialogs();
        // Example: NOT_RECOGNISED before the limit, or any other failure code except HELP, shows
        // the retry dialog.
        if (errorCode == a_2.NOT_RECOGNISED && FingerprintHelper.isRetryLimitReached()) {
            fingerprintLauncher.cancelFingerprint();
            disableBiometricsForPin();
        } else {
            view.showTryAgainBiometricsDialog();
        }
    }

    /**
     * During a PIN check, a system cancellation is ignored and the check screen keeps its state.
     * Every other error disables fingerprint prompts for this presenter and shows an error.
     */
    @Override
    public void onFingerprintError(int errorCode, String errorString) {
        if (state == PinState.CHECK_PIN && errorCode == a_2.CANCELED_BY_SYSTEM) {
            return;
        }
        disableBiometricsForPin();
    }

    /**
     * The flag keeps later startBiometricCheck calls from reopening the prompt until onPinAccepted
     * or onBiometricsRetry clears it. The fingerprint setup states also fall back to IDLE.
     */
    @Override
    public void onFingerprintCancelled() {
        resetFingerprintState();
        userDisabledBiometrics = true;
        fingerprintLauncher.cancelFingerprint();
    }

    /**
     * Clears every subscription, not only the signature check, then shows the current-PIN screen
     * without changing state.
     */
    protected void returnToCurrentPinEntry() {
        disposables.clear();
        view.returnToCurrentPinScreen();
    }

    protected void showFingerprintLoading() {
        view.showChangeFingerprintLoading();
    }

    /**
     * The state gives a confirmed fingerprint its meaning: login in CHECK_PIN, a token check
     * before enabling in FINGERPRINT_CHANGE, and storing the after-login setup in any other state.
     */
    @Override
    public void onBiometricsConfirmed() {
        view.dismissDialogs();
        if (state == PinState.CHECK_PIN) {
            enableBiometricLogin();
        } else if (state == PinState.FINGERPRINT_CHANGE) {
            checkTokensExist();
        } else {
            activateBiometricsForPin();
        }
    }

    /**
     * Clears the flag that disableBiometricsForPin and onFingerprintCancelled set, so
     * startBiometricCheck can run again.
     */
    @Override
    public void onBiometricsRetry() {
        userDisabledBiometrics = false;
        startBiometricCheck();
    }

    protected void applyFingerprintSetting(boolean enable) {
        // Turning it off deactivates fingerprint and persists biometrics as disabled.
        if (enable) {
            // State is set before startFingerprintSetup, so it shows the enable dialog and keeps
            // FINGERPRINT_CHANGE.
            state = PinState.FINGERPRINT_CHANGE;
            startFingerprintSetup();
        } else {
            Analytics.logEvent("SettingsBiometricDeactivate");
            FingerprintHelper.deactivateFingerprint();
            // The off path writes storage without waiting and changes neither state nor the view.
            biometricsStorageManager.setBiometricsEnabledAsync(false);
        }
    }

    /**
     * Like showServerError and showNoInternet, it picks the screen for the running flow, and any
     * other state shows nothing.
     */
    private void showServerNotice() {
        if (state == PinState.CHANGE_PIN_FIRST_STEP) {
            view.showChangePinServerNotice();
        } else if (state == PinState.FINGERPRINT_CHANGE) {
            view.showChangeFingerprintServerNotice();
        }
    }

    /**
     * With tokens but no connection, only the no-internet screen is shown and no online
     * check starts.
     */
    private void handleFirstStepResult(boolean isTokensListEmpty) {
        // No tokens: the online check is skipped and the new PIN asked for directly.
        if (isTokensListEmpty) {
            startChangePinSecondStep();
        } else {
            view.hideLoading();
            if (connectionChecker.isConnected()) {
                view.showChangePinLoading();
                subscribeSignatureCheck(sessionValidator.checkSessionWithPin(oldPin));
            } else {
                view.showChangePinNoInternet();
            }
        }
    }

    /**
     * The timer delays the subscription to sessionCheck, and SourceReturningFunction drops the
     * tick and returns the check. storeOldPinIfValid runs before observeOn, off the main thread.
     * Each call replaces signatureCheckDisposable, while the earlier one stays in disposables.
     */
    private void subscribeSignatureCheck(Single<Boolean> sessionCheck) {
        signatureCheckDisposable = Single.timer(SIGNATURE_CHECK_DELAY_MS, TimeUnit.MILLISECONDS)
                .flatMap(new SourceReturningFunction(sessionCheck))
                .map(isValid -> storeOldPinIfValid(isValid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> handleCheckPinResult(isSuccess), throwable -> {
                    // On error onSignatureVerified runs before the error screens. On success it is
                    // called only through activateFingerprintFromSettings, not in the PIN change.
                    onSignatureVerified();
                    handleSessionCheckError(throwable);
                });
        disposables.add(signatureCheckDisposable);
    }

    /**
     * Passes the result through unchanged; a passing check also stores oldPin through
     * storeOnlinePin.
     */
    private boolean storeOldPinIfValid(boolean isValid) {
        if (isValid) {
            storeOnlinePin();
        }
        return isValid;
    }

    // Hook for subclasses, called when the online check has finished.
    protected void onSignatureVerified() {
    }

    /**
     * Only acts in the first change-PIN step, and only when a check was started and is not yet
     * disposed.
     */
    private void cancelPendingSignatureCheck() {
        if (state != PinState.CHANGE_PIN_FIRST_STEP) {
            return;
        }
        if (signatureCheckDisposable != null && !signatureCheckDisposable.isDisposed()) {
            returnToCurrentPinEntry();
        }
    }

    /**
     * A failed check counts as an incorrect PIN through handleIncorrectPin, in the fingerprint
     * change too. A pass continues the flow named by state, and any other state drops it.
     */
    private void handleCheckPinResult(boolean success) {
        if (success) {
            if (state == PinState.CHANGE_PIN_FIRST_STEP) {
                startChangePinSecondStep();
            } else if (state == PinState.FINGERPRINT_CHANGE) {
                activateFingerprintFromSettings();
            }
        } else {
            handleIncorrectPin();
        }
    }

    /**
     * onSignatureVerified runs on termination, before the success or error handler. Both outcomes
     * leave the flow through resetToIdle.
     */
    private void activateFingerprintFromSettings() {
        Disposable disposable = FingerprintHelper.enableFingerprint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::onSignatureVerified)
                .subscribe(this::onSettingsBiometricActivated, this::handleFingerprintActivationError);
        disposables.add(disposable);
    }

    private void onSettingsBiometricActivated() {
        Analytics.logEvent("SettingsBiometricActivate");
        state = PinState.IDLE;
        this.resetToIdle();
    }

    /**
     * The tests run in this order: unauthorized counts as a wrong PIN, a server error shows the
     * notice, and not found shows the server-error screen. A throwable matching none of them shows
     * the no-internet screen.
     */
    private void handleSessionCheckError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Error during querying tokens");
        if (UiUtils.isUnauthorized(throwable)) {
            handleIncorrectPin();
        } else if (UiUtils.isServerError(throwable)) {
            showServerNotice();
        } else if (UiUtils.isNotFound(throwable)) {
            showServerError();
        } else {
            showNoInternet();
        }
    }

    private void showServerError() {
        if (state == PinState.CHANGE_PIN_FIRST_STEP) {
            view.showChangePinServerError();
        } else if (state == PinState.FINGERPRINT_CHANGE) {
            view.showChangeFingerprintServerError();
        }
    }

    private void showNoInternet() {
        if (state == PinState.CHANGE_PIN_FIRST_STEP) {
            view.showChangePinNoInternet();
        } else if (state == PinState.FINGERPRINT_CHANGE) {
            view.showChangeFingerprintNoInternet();
        }
    }

    /**
     * resetFingerprintState moves FINGERPRINT_CHANGE to IDLE before resetToIdle clears the
     * screens.
     */
    private void handleFingerprintActivationError(Throwable throwable) {
        ErrorReporter.reportError(throwable);
        timber.log.Timber.e(throwable, "Error while finish fingerprint activation");
        resetFingerprintState();
        resetToIdle();
    }

    /**
     * Only the two fingerprint setup states become IDLE. CHECK_PIN and the PIN flows are
     * untouched, so callers may use it in any state.
     */
    private void resetFingerprintState() {
        if (state == PinState.FINGERPRINT_CHANGE || state == PinState.FINGERPRINT_SET) {
            state = PinState.IDLE;
        }
    }

    /**
     * Returning true moves onPinPrepared from the startup check into onPinFinished.
     */
    protected boolean isBiometricsSkipped() {
        return false;
    }

    /**
     * Sets only the in-memory flag and shows an error. The stored enabled setting is unchanged, so
     * a new presenter offers fingerprint again.
     */
    protected void disableBiometricsForPin() {
        userDisabledBiometrics = true;
        view.dismissDialogs();
        view.showBiometricsActivationError();
    }

    /**
     * startBiometricCheck acts only in CHECK_PIN, so other screens resume without a prompt.
     */
    @Override
    public void onViewResumed() {
        super.onViewResumed();
        startBiometricCheck();
    }

    /**
     * This and canUseBiometricsForSet need authorisation still granted; once it is needed, a setup
     * no longer counts as offering biometrics.
     */
    private boolean canUseBiometricsForChange() {
        return state == PinState.FINGERPRINT_CHANGE && !logoutTimeChecker.isAuthorisationNeeded();
    }

    private boolean canUseBiometricsForSet() {
        return state == PinState.FINGERPRINT_SET && !logoutTimeChecker.isAuthorisationNeeded();
    }

    /**
     * A failure to clear is reported and logged, but the PIN check goes on.
     */
    private void clearAuthToken() {
        try {
            AuthTokenStorage.getInstance().clearToken();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e(e, "Unable to remove auth token");
        }
    }

    /**
     * Returns early without oldPin. A storage error is only logged, so the online check still
     * counts as passed.
     */
    private void storeOnlinePin() {
        if (oldPin == null) {
            return;
        }
        try {
            ChallengeDataFactory.create().setPin(oldPin);
        } catch (Exception e) {
            timber.log.Timber.e("Unable to store online validated pin");
        }
    }

    /**
     * Loading is hidden first, then shown on subscribe while the wipe runs on io. Authorisation is
     * revoked on both outcomes.
     */
    private void clearAllData() {
        view.hideLoading();
        Disposable disposable = Completable.fromAction(() -> this.resetAllStorage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> {
                    view.showLoading();
                })
                .subscribe(() -> {
                    // Only a successful wipe restarts at the splash screen.
                    logoutTimeChecker.revokeAuthorisation();
                    view.restartToSplash();
                }, throwable -> {
                    logoutTimeChecker.revokeAuthorisation();
                    timber.log.Timber.e(throwable, "Error while deleting storage");
                });
        disposables.add(disposable);
    }

    /**
     * Each step catches its own framework errors, so a failure there does not stop the later
     * steps. The order is tokens, PIN storage, holder, then biometrics.
     */
    private void resetAllStorage() {
        deleteDigipassActivations();
        resetPinStorage();
        resetDigipassHolder();
        resetBiometricsStorage();
    }

    private void deleteDigipassActivations() {
        try {
            digipassDeleter.removeAllTokens();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e(e, "Error while deleting all activations: %s", e.getErrorCode());
        }
    }

    private void resetPinStorage() {
        try {
            new PinRepository().clearStorage();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e(e, "Error while resetting PinStorage: %s", e.getErrorCode());
        }
    }

    /**
     * Errors from open(true) on the shared holder are only logged, not reported.
     */
    private void resetDigipassHolder() {
        try {
            DPApplicationContext.getInstance().getDigipassHolder().open(true);
        } catch (DPAPPSFrameworkException e) {
            timber.log.Timber.e(e, "Error while resetting DigipassHolder: %s", e.getErrorCode());
        }
    }

    private void resetBiometricsStorage() {
        try {
            new BiometricsStorage().clearStorage();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e(e, "Error while resetting NoInstanceBiometricsStorage: %s", e.getErrorCode());
        }
    }

    private void resetToIdleAfterChange() {
        resetToIdle();
    }

}
