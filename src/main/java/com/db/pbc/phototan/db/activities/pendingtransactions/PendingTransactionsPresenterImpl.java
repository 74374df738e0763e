/*
 * Drives the pending-transactions screen after the PIN flow. onPinPrepared checks connectivity,
 * then push registration, and fetches the queue only when both pass; onResume also calls it. The
 * fetched list is sorted, and only its first element goes to the view, with a flag telling whether
 * it was the only one. Load failures are mapped through UiUtils checks into view errors or the
 * incorrect-PIN handling. isContentShown, set in onPinPrepared, decides in onResume whether an
 * expired login sends the user home or back to the idle screen.
 */
package com.db.pbc.phototan.db.activities.pendingtransactions;

import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.pin.PinState;
import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.pinflow.PinFlowPresenter;
import com.db.pbc.phototan.db.push.registration.PushPreferences;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;
import com.db.pbc.phototan.db.utils.PinLogoutTimeChecker;
import com.db.pbc.phototan.db.utils.UiUtils;

import d.f.a.a.c.a.c_2;

import io.reactivex.disposables.Disposable;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PendingTransactionsPresenterImpl extends PinFlowPresenter<PendingTransactionsView> implements PendingTransactionsPresenter {
    private final ApiClientFactory.TransactionService transactionService;
    private final PushPreferences pushStorage;
    /**
     * Set in onPinPrepared and never reset in this class; onResume uses it to choose between going
     * home and returning to the idle screen.
     */
    private boolean isContentShown = false;

    PendingTransactionsPresenterImpl(PendingTransactionsView view,
                                     PinLogoutTimeChecker pinLogoutTimeChecker,
                                     FingerprintLauncher fingerprintLauncher,
                                     ApiClientFactory.TransactionService transactionService,
                                     NetworkConnectionChecker networkChecker,
                                     PushPreferences pushStorage) {
        super(view, pinLogoutTimeChecker, fingerprintLauncher);
        this.transactionService = transactionService;
        // connectionChecker is not declared here; it is a field inherited from the superclass.
        this.connectionChecker = networkChecker;
        this.pushStorage = pushStorage;
    }

    private void showTransactions(List<Transaction> transactions) {
        // An empty list gives the info message; otherwise only the first sorted transaction is
        // reviewed. For example, three transactions give get(0) with isSingle false, and one
        // transaction gives isSingle true.
        if (transactions.isEmpty()) {
            view.showNoTransactions();
        } else {
            boolean isSingle = transactions.size() == 1;
            view.showTransactionReview(transactions.get(0), isSingle);
        }
    }

    private void handleLoadError(Throwable error) {
        timber.log.Timber.e(error, "Error loading transactions");
        // The first matching check wins. Server errors go to showServerUnavailable, not-found goes
        // to showServerError and unauthorized goes to the incorrect-PIN path; anything else shows
        // its own message.
        if (UiUtils.isServerError(error)) {
            view.showServerUnavailable();
        } else if (UiUtils.isNotFound(error)) {
            view.showServerError();
        } else if (UiUtils.isUnauthorized(error)) {
            handleIncorrectPin();
        } else {
            view.showGenericError(error.getMessage());
        }
    }

    private void fetchTransactions() {
        // The request runs on io, and the items are flattened and sorted by Transaction's natural
        // ordering on computation. If the source emits several lists, they merge into one sorted
        // list, delivered once on the main thread when the source completes.
        Disposable subscription = transactionService.getPendingTransactions()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(Observable::fromIterable)
                .toSortedList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(transactions -> showTransactions(transactions), error -> handleLoadError(error));
        // Kept in disposables so the clear in onResume can cancel a load still in flight.
        disposables.add(subscription);
    }

    private void reinitializeFingerprint() {
        // The c_2 that startFingerprintAuth can throw is logged and swallowed, leaving the screen
        // as it is.
        try {
            fingerprintLauncher.startFingerprintAuth(this);
        } catch (c_2 e) {
            timber.log.Timber.e(e, "Unable to reinitialize fingerprint: %s", e.a());
        }
    }

    @Override
    protected void onPinPrepared() {
        // Set before the checks, so an offline or unregistered message also counts as content
        // shown for onResume.
        isContentShown = true;
        // Connectivity is checked before push registration; only when both pass is the queue
        // fetched.
        if (!connectionChecker.isConnected()) {
            view.showOfflineError();
        } else if (!pushStorage.isPushRegistered()) {
            view.showUnregisteredError();
        } else {
            fetchTransactions();
        }
    }

    @Override
    protected boolean isBiometricsSkipped() {
        return true;
    }

    @Override
    public void destroy() {
        // Calls the superclass onPause directly, bypassing the empty override below, so the base
        // pause work runs when the activity is destroyed.
        super.onPause();
    }

    @Override
    public void startChecks() {
        // Called from the activity's onCreate; checkStartupState belongs to the PIN flow
        // superclass.
        checkStartupState();
    }

    @Override
    public void onPause() {

    }

    /**
     * If the login has ended and the state is idle, the user goes home when content was shown, with
     * pending loads cancelled; otherwise back to the idle screen. If the state is idle while logged
     * in, the checks rerun and the queue loads. Otherwise fingerprint auth restarts when biometrics
     * are offered.
     */
    @Override
    public void onResume() {
        // The expired-login case is tested first, so it wins over the plain idle case below.
        if (logoutTimeChecker.isAuthorisationNeeded() && state == PinState.IDLE) {
            if (isContentShown) {
                // Disposes any fetch still running, so its result cannot reach the view after
                // leaving for Home.
                disposables.clear();
                view.goToHome();
            } else {
                returnToIdleScreen();
            }
        } else if (state == PinState.IDLE) {
            // Reruns the connectivity and registration checks, which fetches the queue again on
            // each resume while idle.
            onPinPrepared();
        } else if (shouldOfferBiometrics()) {
            reinitializeFingerprint();
        }
    }
}
