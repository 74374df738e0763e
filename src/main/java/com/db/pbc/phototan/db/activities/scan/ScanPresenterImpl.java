package com.db.pbc.phototan.db.activities.scan;

import com.db.pbc.phototan.db.errors.MaxUsersError;
import com.db.pbc.phototan.db.errors.ProcessingError;
import com.db.pbc.phototan.db.contract.security.PasswordFactory;
import com.db.pbc.phototan.db.contract.security.PinVerifierFactory;
import com.db.pbc.phototan.db.contract.activation.TokenManagerFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.services.parser.SecureMessageParser;
import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.model2.ActivationRequest;
import com.db.pbc.phototan.db.model2.SecureMessage;
import com.db.pbc.phototan.db.services.authorisation.AuthorisationServiceFactory;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import f.a.b.b_2;
import f.a.d.e_2;
import f.a.n;

import java.util.concurrent.Callable;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Turns a scanned code into one action: transaction approval, activation or deactivation.
 */
class ScanPresenterImpl extends BasePresenter<ScanView> implements ScanPresenter {

    ScanPresenterImpl(ScanView view) {
        super(view);
    }

    private void activate(SecureMessage message) {
        b_2 subscription = n.a((Callable<ActivationRequest>) () -> {
            TokenRepositoryFactory.TokenRepository repository = TokenRepositoryFactory.create();
            // A serial that is already stored counts as reactivation and skips the limit. For
            // example, with 8 tokens stored, a new serial fails with MaxUsersError, but a known
            // serial still proceeds.
            boolean isReactivation = repository.hasToken(message.getSerialNumber());
            // New activations are refused once 8 tokens exist
            if (!isReactivation && repository.getTokens().size() >= 8) {
                throw new MaxUsersError();
            }
            // Runs only after the limit check passes, so a refused activation leaves the PIN
            // verifier untouched.
            PinVerifierFactory.create().clear();
            String pin = PasswordFactory.create().encode(message.getMessage());
            return new ActivationRequest(isReactivation, pin);
        })
                .b(f.a.h.b_2.b())
                .a(f.a.a.b.b_2.a())
                .a(result -> {
                    // A reactivation asks before overwriting. Activation opens only if the user
                    // confirms.
                    if (result.isReactivation()) {
                        view.showOverwriteDialog(() -> view.openActivation(result.getDeviceCode()));
                    } else {
                        view.openActivation(result.getDeviceCode());
                    }
                }, error -> handleTransactionError(error));
        disposables.b(subscription);
    }

    private void confirmTransaction(SecureMessage message) {
        // Any approval failure is shown as a ProcessingError, not the original error.
        b_2 subscription = n.a((Callable<ApprovalRequest>) () ->
                AuthorisationServiceFactory.create().requestApproval(message))
                .b(f.a.h.b_2.b())
                .a(f.a.a.b.b_2.a())
                .a((e_2<b_2>) disposable -> view.onViewResumed())
                .a((f.a.d.a_2) view::onLoadingFinished)
                .a(view::showScanResult, error -> view.showErrorDialog(new ProcessingError()));
        disposables.b(subscription);
    }

    /**
     * Only the token-limit error gets its own screen. Every other error goes to the generic error
     * dialog.
     */
    private void handleTransactionError(Throwable error) {
        if (error instanceof MaxUsersError) {
            view.showScanError(error);
        } else {
            view.showErrorDialog(error);
        }
    }

    /**
     * Each handled scan type logs "PhototanScan". Unsupported types log "PhototanError" and show a
     * processing error. Any other type does nothing.
     */
    private void dispatchScanResult(SecureMessage parsedCode) {
        switch (parsedCode.getMessageType()) {
            case TransactionMessageType:
                Analytics.logEvent("PhototanScan");
                confirmTransaction(parsedCode);
                break;
            case LicenseActivationMessageType:
                Analytics.logEvent("ActivatePhototanScanLetterFurther");
                Analytics.logEvent("PhototanScan");
                activate(parsedCode);
                break;
            case DeactivationMessageType:
                Analytics.logEvent("PhototanScan");
                // For example, serial S with sequence 3 gives "S-3". The same string is shown in
                // the dialog and passed to deleteToken.
                String serialNumberWithSequence = String.format("%s-%s",
                        parsedCode.getSerialNumber(),
                        parsedCode.getDeactivationSequenceNumber());
                view.showDeactivateDialog(serialNumberWithSequence, () -> deactivate(serialNumberWithSequence));
                break;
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

    /**
     * onBack runs only on success. A failure is reported and logged, and the screen stays open.
     */
    private void deactivate(String serialNumberWithSequence) {
        b_2 subscription = f.a.b_2.b(() ->
                TokenManagerFactory.create().deleteToken(serialNumberWithSequence))
                .b(f.a.h.b_2.b())
                .a(f.a.a.b.b_2.a())
                .a((e_2<b_2>) disposable -> view.onViewResumed())
                .a(view::onLoadingFinished)
                .a(view::onBack, e -> {
                    ErrorReporter.reportError(e);
                    l.a.b_2.b(e, "Deactivation failed");
                });
        disposables.b(subscription);
    }

    /**
     * Any parse failure becomes a ProcessingError, so the parser's own message never reaches the
     * user.
     */
    @Override
    public void handleScannedCode(String scannedCode) {
        b_2 subscription = n.a((Callable<SecureMessage>) () -> SecureMessageParser.getInstance().parse(scannedCode))
                .b(f.a.h.b_2.b())
                .a(f.a.a.b.b_2.a())
                .a((e_2<b_2>) disposable -> view.onViewResumed())
                .a((f.a.d.a_2) view::onLoadingFinished)
                .a(message -> dispatchScanResult(message), error -> view.showErrorDialog(new ProcessingError()));
        disposables.b(subscription);
    }

    @Override
    public void start() {
        view.showScanner();
    }

    @Override
    public void resetActivation() {
        try {
            // A failure is only logged. The caller goes on to close the screen regardless.
            PinVerifierFactory.create().reset();
        } catch (DPAPPSFrameworkException e) {
            l.a.b_2.b(e, "Error while reset activation: %s", e.a());
        }
    }
}
