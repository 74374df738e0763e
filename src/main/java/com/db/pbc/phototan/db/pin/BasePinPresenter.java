/*
 * Shared presenter logic for the PIN screens. A submitted PIN of exactly six characters is passed
 * to the subclass hook onPinValidated, and subclasses then choose one of two checks. loginWithPin
 * verifies the PIN through pinHelper on a background thread: a correct PIN goes to onPinFinished,
 * a wrong one to an error dialog with the retry count, and an exception to the reset dialog.
 * verifyPin compares the PIN with storedPin and, on a match, creates a challenge in the background
 * before calling onPinAccepted. Each Rx subscription is added to the inherited disposables.
 */
package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeFactory;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeResponseFactory;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BasePinPresenter<V extends PinView> extends BasePresenter<V>
        implements PinPresenter {

    /**
     * PIN remembered by a subclass from an earlier step; verifyPin compares new input against it,
     * so it must be set before that call.
     */
    protected String storedPin;

    /**
     * Created once per presenter and used for the format check, the login verification and the
     * failed-tries count.
     */
    protected ChallengeResponseFactory.PinVerifierContract pinHelper =
            ChallengeResponseFactory.create();
    /**
     * Starts at IDLE; in this class the only change is to RESET in onPinResetRequired.
     */
    protected PinState state = PinState.IDLE;

    public BasePinPresenter(V view) {
        super(view);
    }

    /**
     * Runs on the main thread after the challenge succeeds; the subclass hook onPinAccepted is
     * called last, once the keyboard is hidden.
     */
    private void onPinVerified() {
        view.onViewPaused();
        view.hidePinKeyboard();
        onPinAccepted();
    }

    private void handleVerification(boolean success) {
        if (!success) {
            Analytics.logEvent("LoginPINIncorrectChecksum");

            view.clearPin();
            // The value of pinHelper.getFailedPinTries() is passed as retries, which the view turns into a count
            // out of 5.
            view.showCheckPinError(pinHelper.getFailedPinTries());
        } else {
            onPinFinished();
        }
    }

    protected abstract void onPinPrepared();

    protected abstract void onPinMismatch();

    protected void onPinResetRequired() {
        Analytics.logEvent("AppResetPinIncorrect");

        state = PinState.RESET;
        view.showResetPinDialog();
    }

    protected abstract void onPinAccepted();

    protected abstract void onPinFinished();

    @Override
    public void onCancel() {
        view.clearPin();
    }

    @Override
    public void onPinSubmitted(String pin) {
        // Input shorter or longer than six characters is ignored, so per-digit updates do nothing
        // until the sixth digit.
        if (pin.length() != 6) {
            return;
        }

        onPinValidated(pin);
    }

    @Override
    public void onErrorRetry() {
        view.clearPin();
    }

    /**
     * Hook for when the view comes back to the foreground. Subclasses add their own steps.
     */
    public void onViewResumed() {
    }

    /**
     * Hook to show the PIN screen of the current step again. Subclasses know their steps.
     */
    public void onPinScreenRestored() {
    }

    protected abstract void onPinValidated(String pin);

    protected boolean isValidPin(String pin) {
        // A PIN counts as valid only when pinHelper.checkPinFormat returns false for it and it has exactly 6
        // characters.
        return !pinHelper.checkPinFormat(pin) && pin.length() == 6;
    }

    protected void verifyPin(String pin) {
        // A mismatch stops here, before any challenge work starts.
        if (!storedPin.equals(pin)) {
            onPinMismatch();
            return;
        }

        view.onViewResumed();

        // handleChallenge runs on the io scheduler, and the result comes back on the main thread;
        // on failure the error is reported and onViewPaused undoes the earlier onViewResumed.
        Disposable dbChallengeCreationDisposable = Completable.fromAction(() ->
                ChallengeFactory.create().handleChallenge(null, pin))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPinVerified, error -> {
                            ErrorReporter.reportError(error);
                            view.onViewPaused();
                        }
                );

        disposables.add(dbChallengeCreationDisposable);
    }

    public void loginWithPin(String pin) {
        Analytics.logEvent("LoginPIN");

        // onViewResumed runs when the subscription starts, and pinHelper.verifyPin runs on io.
        // doOnTerminate fires before the subscriber, so onViewPaused and clearPin run first on
        // both success and error; only then does handleVerification see the boolean.
        Disposable disposable = Single.just(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> view.onViewResumed())
                .observeOn(Schedulers.io())
                .map(ignored -> pinHelper.verifyPin(pin))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                                view.onViewPaused();
                                view.clearPin();
                            }
                )
                .subscribe(isSuccess -> {
                                view.hidePinKeyboard();
                                handleVerification(isSuccess);
                            }, error -> {
                                // An exception, as opposed to a false result, switches to the
                                // reset flow.
                                ErrorReporter.reportError(error);
                                onPinResetRequired();
                            }
                );

        disposables.add(disposable);
    }
}
