/*
 * Runs approve and reject requests for a pending transaction and turns their results into
 * TransactionReviewView calls. Both go through executeRequest, which checks connectivity and the
 * token for the transaction's serial number and builds a TransactionSignatureRequest. It then runs
 * the service call on the io scheduler and delivers results on the main thread. Subscriptions
 * collect in one CompositeDisposable that stop clears; clear leaves the container usable, so
 * requests still work after the screen resumes.
 */
package com.db.pbc.phototan.db.activities.transactionreview;

import com.db.pbc.phototan.db.errors.ErrorCodeException;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;
import com.db.pbc.phototan.db.transaction.model.TransactionSignatureRequest;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.UiUtils;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class TransactionReviewPresenterImpl implements TransactionReviewPresenter {
    private final TransactionReviewView view;
    private final ApiClientFactory.TransactionService transactionService;
    private final NetworkConnectionChecker connectionChecker;
    private final CompositeDisposable compositeDisposable;

    TransactionReviewPresenterImpl(TransactionReviewView view, ApiClientFactory.TransactionService transactionService, NetworkConnectionChecker connectionChecker) {
        this.view = view;
        this.transactionService = transactionService;
        this.connectionChecker = connectionChecker;
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        compositeDisposable.clear();
    }

    @Override
    public void approve(Transaction transaction) {
        Analytics.logEvent("PushApproval");
        // approve validates the transaction and reject rejects it. Both share the
        // same checks and error handling.
        executeRequest(transaction, transactionService::validateTransaction, this::onPushApprovalSuccess);
    }

    @Override
    public void reject(Transaction transaction) {
        // Rejection logs no analytics event and reports success through onRejectCompleted.
        executeRequest(transaction, transactionService::rejectTransaction, view::onRejectCompleted);
    }

    private void onPushApprovalSuccess() {
        Analytics.logEvent("PushApprovalSuccessful");
        view.showSuccessInfo();
    }

    private void executeRequest(Transaction transaction, Function<TransactionSignatureRequest, Completable> request, Action onSuccess) {
        // When offline the request is not attempted and only the offline message is shown.
        if (!connectionChecker.isConnected()) {
            view.showOfflineError();
            return;
        }

        // The catch covers only the steps that run synchronously here: the token lookup, building
        // the request and creating the Completable. Failures during the network call arrive at
        // handlePushError instead.
        try {
            String serialNumber = transaction.getSerialNumber();

            // With no token for the serial number, nothing is sent and no view method is called.
            if (TokenRepositoryFactory.create().getToken(serialNumber) != null) {
                Disposable disposable = request.apply(toTransactionRequest(transaction))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onSuccess, this::handlePushError);

                compositeDisposable.add(disposable);
            }
        } catch (Exception e) {
            Timber.e(e, "error when generating OTP");
            view.showGeneralError();
        }
    }

    private void handlePushError(Throwable e) {
        // Only an ErrorCodeException with code -5 leads to the expired message. Every other
        // failure, including other error codes, is logged as technical and passed to handleError.
        if (e instanceof ErrorCodeException && ((ErrorCodeException) e).getErrorCode() == -5) {
            Analytics.logEvent("PushApprovalErrorTimeout");
            view.showExpiredError();
        } else {
            Analytics.logEvent("PushApprovalErrorTechnical");
            handleError(e);
        }
    }

    private void handleError(Throwable e) {
        // The checks run in this order, so an error matching both UiUtils tests gets
        // showServerFailure, and anything matching neither falls back to the general message.
        if (UiUtils.isServerError(e)) {
            view.showServerFailure();
        } else if (UiUtils.isNotFound(e)) {
            view.showServerError();
        } else {
            view.showGeneralError();
        }
    }

    private TransactionSignatureRequest toTransactionRequest(Transaction transaction) {
        // The signature comes from the inner transaction object; the serial number and id come
        // from the outer one.
        return new TransactionSignatureRequest(
                transaction.getSerialNumber(),
                transaction.getTransactionId(),
                transaction.getTransaction().getSignature()
        );
    }
}
