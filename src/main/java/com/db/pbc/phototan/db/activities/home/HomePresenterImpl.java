/*
 * Drives the home screen behind HomeView. loadHome picks the activated or not-activated view,
 * starts push registration and the app-version check, and holds the PIN startup check in a waiting
 * state while one-time dialogs are due. The dialogs then chain as forced update, else data
 * privacy, then push info, and only the end of that chain resets the state to idle and runs
 * checkStartupState. Once the PIN is prepared, pending transactions are fetched and the first one
 * is opened for review. All Rx subscriptions go into the shared disposables, which logout clears
 * before locking the app again.
 */
package com.db.pbc.phototan.db.activities.home;

import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.pinflow.PinFlowPresenter;
import com.db.pbc.phototan.db.pin.PinState;
import com.db.pbc.phototan.db.biometrics.FingerprintHelper;
import com.db.pbc.phototan.db.privacy.DataPrivacyPreferences;
import com.db.pbc.phototan.db.push.registration.PushPreferences;
import com.db.pbc.phototan.db.ratepopup.RatePopupCounter;
import com.db.pbc.phototan.db.storage.provider.StorageProvider;
import com.db.pbc.phototan.db.contract.activation.ActivationStateFactory;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;
import com.db.pbc.phototan.db.contract.push.RegistrationFactory;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;
import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.utils.AppVersionChecker;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.ErrorReporter;
import com.db.pbc.phototan.db.utils.NotificationCanceller;
import com.db.pbc.phototan.db.utils.PinLogoutTimeChecker;
import com.db.pbc.phototan.db.utils.UiUtils;

import io.reactivex.Single;

import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class HomePresenterImpl extends PinFlowPresenter<HomeView> implements HomePresenter {

    /**
     * Registers this device's push token with the backend; it is used only while the
     * push-registered flag is unset.
     */
    private final RegistrationFactory.Registration pushNotificationService;
    /**
     * Emits the push token; it is only subscribed inside registerPushNotifications.
     */
    private final Single<String> notificationIdObservable;
    private final ApiClientFactory.TransactionService transactionService;
    private final AppVersionChecker appVersionChecker;
    private final NotificationCanceller notificationHelper;

    private final DataPrivacyPreferences dataPrivacyStorage;
    private final PushPreferences pushStorage;
    private final RatePopupCounter ratePopupCounterStorage;

    HomePresenterImpl(HomeView view,
                      RegistrationFactory.Registration pushNotificationService,
                      ApiClientFactory.TransactionService transactionService,
                      Single<String> notificationIdObservable,
                      AppVersionChecker appVersionChecker,
                      FingerprintLauncher fingerprintLauncher,
                      PinLogoutTimeChecker tokenStore,
                      NotificationCanceller notificationHelper,
                      StorageProvider storageProvider) {
        super(view, tokenStore, fingerprintLauncher);
        this.pushNotificationService = pushNotificationService;
        this.transactionService = transactionService;
        this.notificationIdObservable = notificationIdObservable;
        this.appVersionChecker = appVersionChecker;
        this.notificationHelper = notificationHelper;

        dataPrivacyStorage = storageProvider.getDataPrivacyStorage();
        pushStorage = storageProvider.getPushStorage();
        ratePopupCounterStorage = storageProvider.getRatePopupCounterStorage();
    }

    @Override
    public void loadHome(boolean fromStartup) {
        // Only an activated app registers for push and can show the rate popup; the not-activated
        // view gets neither.
        if (ActivationStateFactory.create().isActivated()) {
            registerPushNotifications(notificationIdObservable);
            view.showActivatedFragment();
            if (fromStartup)
                showRatePopupIfNeeded();
        } else
            view.showNotActivatedFragment();

        // While the privacy or push-info dialog is still due, the state is set to waiting so the
        // startup PIN check holds off until continueAfterPrivacy or onForeground sets it back to
        // idle.
        if (!dataPrivacyStorage.isShown() || !pushStorage.isAppPushSuggested()) {
            state = PinState.WAITING_FOR_INTERACTION;
        }

        // Runs in both branches, so the version check and the dialog chain it starts also happen
        // before activation.
        checkAppVersion();
    }

    private void registerPushNotifications(Single<String> notificationIdObservable) {
        // The flag is set only on success, so a failed registration stays unset.
        if (!pushStorage.isPushRegistered()) {
            Disposable subscription = notificationIdObservable
                    .flatMapCompletable((Function<String, Completable>) pushNotificationService::registerDevice)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                                timber.log.Timber.d("register notification success");
                                Analytics.logEvent("PushActivations");

                                pushStorage.setPushRegistered(true);
                            },
                            error -> {
                                // Only device-binding and DPAPPS framework failures go to the
                                // error reporter, while every failure is logged, counted and shown
                                // to the user.
                                if (error instanceof devicebinding.sdk.core.internal.binding.impl.BindingException || error instanceof DPAPPSFrameworkException) {
                                    ErrorReporter.reportError(error);
                                }
                                timber.log.Timber.e(error, "error on notification registration");
                                Analytics.logEvent("PushActivationsError");
                                view.showError();
                            });
            // Kept in the shared disposables, so logout's clear stops a registration that is still
            // running.
            disposables.add(subscription);
        }
    }

    @Override
    protected void onPinPrepared() {
        // Transactions are fetched only after the PIN step is ready, and only for an activated
        // app.
        if (ActivationStateFactory.create().isActivated()) {
            loadPendingTransactions();
        }
    }

    private void showTransactions(List<Transaction> transactions) {
        if (!transactions.isEmpty()) {
            // After sorting, the first item is reviewed. For example, three pending transactions
            // open the first one with isSingle false, and one opens it with isSingle true.
            boolean isSingle = transactions.size() == 1;
            Transaction firstTransaction = transactions.get(0);
            view.openTransactionReview(firstTransaction, isSingle);
        } else
            notificationHelper.cancelAllNotifications();
    }

    private void onTransactionsError(Throwable t) {
        timber.log.Timber.e(t, "Error loading transactions");
        // Only an unauthorized response is treated as a wrong PIN; other errors are only logged,
        // and the screen stays as it is.
        if (UiUtils.isUnauthorized(t)) {
            handleIncorrectPin();
        }
    }

    private void checkAppVersion() {
        Disposable subscription = appVersionChecker.checkIfOutdated()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requiresUpdate -> {
                    if (requiresUpdate) {
                        // An outdated app gets the startup check and the update dialog, and the
                        // privacy and push dialogs are not reached on this path.
                        checkStartupState();
                        Analytics.logEvent("VersionCheckForcedUpdateNotification");
                        view.showUpdateAppDialog();
                    } else
                        checkDataPrivacy();
                }, t -> {
                    timber.log.Timber.e(t, "Error while checking app version");
                    // A failed version check is treated like an up-to-date app so that the dialog
                    // chain still runs.
                    checkDataPrivacy();
                });
        disposables.add(subscription);
    }

    private void loadPendingTransactions() {
        // The lists are flattened on the computation scheduler and gathered into one list ordered
        // by Transaction's natural ordering, so several emitted lists end up in one sorted list,
        // which is delivered on the main thread.
        Disposable subscription = transactionService
                .getPendingTransactions()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(Observable::fromIterable)
                .toSortedList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTransactions,
                        this::onTransactionsError);

        disposables.add(subscription);
    }

    public void onActivateButtonClicked() {
        Analytics.logEvent("ActivatePhototanActivateButton");
        // Each button handler logs its analytics event before navigating.
        view.openActivation();
    }

    public void onImprintButtonClicked() {
        Analytics.logEvent("ImprintButton");
        view.openImprint();
    }

    public void onHelpButtonClicked() {
        if (ActivationStateFactory.create().isActivated()) {
            // The help event name tells whether the app was already activated when help was
            // opened.
            Analytics.logEvent("HelpWithActivations");
        } else {
            Analytics.logEvent("HelpNoActivation");
        }
        view.openHelp();
    }

    public void onDataPrivacyButtonClicked() {
        Analytics.logEvent("DataPrivacyButton");
        view.openDataPrivacy();
    }

    @Override
    public void onPushApprovalFetchClicked() {
        Analytics.logEvent("PushApprovalFetchButton");
        view.openPendingTransactions();
    }

    @Override
    public void onRatePopupRedirectedToStore() {
        Analytics.logEvent("RatePopupRedirectedToStore");
        view.openGooglePlay();
    }

    @Override
    public void onRatePopupIgnored() {
        Analytics.logEvent("RatePopupIgnore");
        // Declining the rate popup moves on to the push-info dialog or the startup check, the same
        // step as after the privacy popup.
        continueAfterPrivacy();
    }

    @Override
    public void onDataPrivacyPopupRead() {
        Analytics.logEvent("DataPrivacyPopupRead");
        view.openDataPrivacy();
    }

    @Override
    public void onDataPrivacyPopupIgnored() {
        Analytics.logEvent("DataPrivacyPopupIgnore");
        continueAfterPrivacy();
    }

    @Override
    public void onOpenStoreRequested() {
        view.openGooglePlay();
    }


    @Override
    protected void onPinFinished() {
        // Without a fingerprint sensor there is no biometric step to wait for, so the push
        // question follows the PIN at once; otherwise onBiometricNotActivated asks it.
        super.onPinFinished();
        if (!FingerprintHelper.isFingerprintAvailable())
            checkPushActivation();
    }

    private void checkPushActivation() {
        // Asked at most once: the flag is marked right after the dialog is shown, whatever the
        // user then chooses.
        if (ActivationStateFactory.create().isActivated() && !pushStorage.isPushAllowanceAsked()) {
            view.showNotificationDialog();
            pushStorage.markPushAllowanceAsked();
        }
    }

    @Override
    protected boolean isBiometricsSkipped() {
        return true;
    }

    @Override
    public void onBiometricNotActivated() {
        super.onBiometricNotActivated();
        Analytics.logEvent("PinSetBiometricNotActivated");
        checkPushActivation();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh reloads transactions only when no new authorisation is needed, no PIN step or
        // dialog is pending (state is idle) and the app is activated.
        if (!logoutTimeChecker.isAuthorisationNeeded() && state == PinState.IDLE && ActivationStateFactory.create().isActivated()) {
            loadPendingTransactions();
        }
    }

    private void showRatePopupIfNeeded() {
        if (ratePopupCounterStorage.shouldShowRatePopup()) {
            view.showRateAppDialog();
        }
    }

    private void checkDataPrivacy() {
        // The privacy popup is shown once, and marked as shown as it appears; later starts go
        // straight to continueAfterPrivacy.
        if (dataPrivacyStorage.isShown())
            continueAfterPrivacy();
        else {
            view.showDataPrivacyDialog();
            dataPrivacyStorage.markShown();
        }
    }

    private void continueAfterPrivacy() {
        // The push-info dialog is the last one-time step; its Continue calls onForeground, which
        // does the same reset and check as the else branch.
        if (!pushStorage.isAppPushSuggested()) {
            view.showPushInfoDialog();
            pushStorage.markAppPushSuggested();
        } else {
            resetWaitingState();
            checkStartupState();
        }
    }

    @Override
    public void onPushCheckRequested() {
        checkPushActivation();
    }

    @Override
    public void logout() {
        ChallengeDataFactory.ChallengeData pinStore = ChallengeDataFactory.create();
        // Starts as true so that a failing PIN-store query still locks the app; if the store
        // reports no PIN, logout does nothing.
        boolean hasPin = true;
        try {
            hasPin = pinStore.hasPin();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e(e, "error on logout: %s", e.getErrorCode());
        }
        if (hasPin) {
            // Clearing first cancels any in-flight registration, version check or transaction load
            // before the app is locked behind the PIN and biometric check.
            disposables.clear();
            logoutTimeChecker.revokeAuthorisation();
            showCheckPin();
            startBiometricCheck();
        }
    }

    @Override
    public void onForeground() {
        resetWaitingState();
        checkStartupState();
    }

    private void resetWaitingState() {
        // Only the waiting state is reset; a PIN step already running keeps its state, so
        // checkStartupState leaves it alone.
        if (state == PinState.WAITING_FOR_INTERACTION)
            state = PinState.IDLE;
    }
}
