/*
 * Turns a scanned code into an action. handleScannedCode parses it off the main thread, then
 * dispatchScanResult routes it by message type to transaction authorisation, activation, a
 * deactivation confirmation or an error dialog. Every background step runs on io, reports back on
 * the main thread and is added to disposables. Parsing, authorisation and deactivation call
 * view.onViewResumed on subscribe and view.onViewPaused when they end; activation does not. An
 * activation reaches the view directly, or behind an overwrite confirmation when the serial
 * already has a token.
 */
package com.db.pbc.phototan.db.activities.scan;

import com.db.pbc.phototan.db.errors.MaxUsersError;
import com.db.pbc.phototan.db.errors.ProcessingError;
import com.db.pbc.phototan.db.contract.security.PasswordFactory;
import com.db.pbc.phototan.db.contract.security.PinVerifierFactory;
import com.db.pbc.phototan.db.contract.activation.TokenManagerFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.contract.scanner.ErrorMessageFactory;
import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.model.ActivationRequest;
import com.db.pbc.phototan.db.model.SecureMessage;
import com.db.pbc.phototan.db.services.authorisation.AuthorisationServiceFactory;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.concurrent.Callable;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

class ScanPresenterImpl extends BasePresenter<ScanView> implements ScanPresenter {

    ScanPresenterImpl(ScanView view) {
        super(view);
    }

    private void activate(SecureMessage message) {
        // Runs on io: checks the token store, clears the PIN verifier and encodes the message into
        // a device code, then returns that code with the reactivation flag.
        Disposable subscription = Single.fromCallable((Callable<ActivationRequest>) () -> {
            TokenRepositoryFactory.TokenRepository repository = TokenRepositoryFactory.create();
            // A serial that already has a token counts as a reactivation, which is exempt from the
            // limit.
            boolean isReactivation = repository.hasToken(message.getSerialNumber());
            // New activations are refused once 8 tokens exist
            if (!isReactivation && repository.getTokens().size() >= 8) {
                // Example: eight stored tokens and a new serial end here, while the same count
                // with a known serial continues.
                throw new MaxUsersError();
            }
            // Runs only after the limit check passes, so a refused activation leaves the stored
            // activation untouched.
            PinVerifierFactory.create().clear();
            // The raw message text is encoded; openActivation passes the result on.
            String deviceCode = PasswordFactory.create().encode(message.getMessage());
            return new ActivationRequest(isReactivation, deviceCode);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A reactivation waits for the overwrite confirmation. The verifier was
                    // already cleared in the callable before this dialog appears.
                    if (result.isReactivation()) {
                        view.showOverwriteDialog(() -> view.openActivation(result.getDeviceCode()));
                    } else {
                        view.openActivation(result.getDeviceCode());
                    }
                }, error -> handleActivationError(error));
        disposables.add(subscription);
    }

    private void confirmTransaction(SecureMessage message) {
        // Authorisation runs on io; any failure is replaced by a ProcessingError, so the view
        // never sees the original cause.
        Disposable subscription = Single.fromCallable((Callable<ApprovalRequest>) () ->
                AuthorisationServiceFactory.create().authorise(message))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<Disposable>) disposable -> view.onViewResumed())
                .doOnTerminate((Action) view::onViewPaused)
                .subscribe(view::showScanResult, error -> view.showErrorDialog(new ProcessingError()));
        disposables.add(subscription);
    }

    private void handleActivationError(Throwable error) {
        // Only MaxUsersError goes to showScanError, the max-accounts fragment. Everything else,
        // including failures from clear or encode, uses the generic error dialog.
        if (error instanceof MaxUsersError) {
            view.showScanError(error);
        } else {
            view.showErrorDialog(error);
        }
    }

    private void dispatchScanResult(SecureMessage parsedCode) {
        // Each handled branch logs analytics first. Types not listed fall to default and do
        // nothing beyond the onViewPaused already triggered by parsing.
        switch (parsedCode.getMessageType()) {
            case TransactionMessageType:
                Analytics.logEvent("PhototanScan");
                confirmTransaction(parsedCode);
                break;
            case LicenseActivationMessageType:
                // Activation scans log two events, the extra one before the common scan event.
                Analytics.logEvent("ActivatePhototanScanLetterFurther");
                Analytics.logEvent("PhototanScan");
                activate(parsedCode);
                break;
            case DeactivationMessageType:
                Analytics.logEvent("PhototanScan");
                // For example, serial S with sequence 3 gives "S-3". The same string is shown in
                // the dialog and passed to removeToken.
                String serialNumberWithSequence = String.format("%s-%s",
                        parsedCode.getSerialNumber(),
                        parsedCode.getDeactivationSequenceNumber());
                // Deactivation runs only from the dialog's confirm callback.
                view.showDeactivateDialog(serialNumberWithSequence, () -> deactivate(serialNumberWithSequence));
                break;
            // These three types are recognised but rejected with a ProcessingError dialog.
            case OtherMessageType:
            case XmlDataFieldsMessageType:
            case InstanceActivationMessageType:
                Analytics.logEvent("PhototanError");
                view.showErrorDialog(new ProcessingError());
                break;
            default:
                break;
        }
    }

    private void deactivate(String serialNumberWithSequence) {
        // Token removal runs on io. On success the view goes back, which with nothing pushed
        // clears the verifier and returns Home. On failure the error is reported and logged, and
        // no dialog is shown.
        Disposable subscription = Completable.fromAction(() ->
                TokenManagerFactory.create().removeToken(serialNumberWithSequence))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<Disposable>) disposable -> view.onViewResumed())
                .doOnTerminate(view::onViewPaused)
                .subscribe(view::onBack, e -> {
                    ErrorReporter.reportError(e);
                    timber.log.Timber.e(e, "Deactivation failed");
                });
        disposables.add(subscription);
    }

    @Override
    public void handleScannedCode(String scannedCode) {
        // A parse failure becomes a ProcessingError dialog; a parsed message is routed by
        // dispatchScanResult on the main thread.
        Disposable subscription = Single.fromCallable((Callable<SecureMessage>) () -> ErrorMessageFactory.create().parseMessage(scannedCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<Disposable>) disposable -> view.onViewResumed())
                .doOnTerminate((Action) view::onViewPaused)
                .subscribe(message -> dispatchScanResult(message), error -> view.showErrorDialog(new ProcessingError()));
        disposables.add(subscription);
    }

    @Override
    public void start() {
        // Only shows the camera; nothing is loaded at start.
        view.showScanner();
    }

    @Override
    public void resetActivation() {
        // A DPAPPSFrameworkException is logged with its error code and swallowed, so
        // onTransactionCompleted still goes on to close the screen.
        try {
            PinVerifierFactory.create().clear();
        } catch (DPAPPSFrameworkException e) {
            timber.log.Timber.e(e, "Error while reset activation: %s", e.getErrorCode());
        }
    }
}
