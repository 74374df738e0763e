/*
 * Drives the app-to-app flow behind AppToAppView. start runs the authentication flow, with this
 * presenter receiving progress and result. The first onSuccess triggers the startup check, and the
 * first onPinPrepared loads the request. Loading validates the bundle off the main thread, then
 * shows either the transaction details or an error. Each outcome method sends exactly one response
 * through the view and finishes it.
 */
package com.db.pbc.phototan.db.activities.apptoapp;

import com.db.pbc.phototan.db.base.DeviceStateChecker;
import com.db.pbc.phototan.db.base.auth.AuthFlowHelper;
import com.db.pbc.phototan.db.base.auth.ProgressListener;
import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.pinflow.PinFlowPresenter;
import com.db.pbc.phototan.db.sdk.app2app.PaymentRequestIntent;
import com.db.pbc.phototan.db.contract.AuthenticationFactory;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.PinLogoutTimeChecker;
import com.db.pbc.phototan.db.utils.SessionValidator;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppToAppPresenterImpl extends PinFlowPresenter<AppToAppView>
    implements AppToAppPresenter, ProgressListener {

  private DeviceStateChecker deviceStateChecker;
  private AuthenticationFactory.Authenticator authenticator;
  /**
   * The caller's request, shared by every response method. clearRequest sets it to null.
   */
  private PaymentRequestIntent appToAppBundle;
  /**
   * Set on the first onSuccess and never reset here, so later successes skip checkStartupState.
   */
  private boolean isApp2AppFlowStarted;
  /**
   * Set once the request starts loading, so repeated onPinPrepared calls do not validate and
   * display it again.
   */
  private boolean isTransactionShowing;

  AppToAppPresenterImpl(
      AppToAppView view,
      NetworkConnectionChecker networkConnectionChecker,
      SessionValidator sessionValidator,
      PinLogoutTimeChecker pinLogoutTimeChecker,
      FingerprintLauncher fingerprintLauncher,
      PaymentRequestIntent appToAppBundle
  ) {
    super(view, pinLogoutTimeChecker, fingerprintLauncher, networkConnectionChecker,
        sessionValidator);

    this.appToAppBundle = appToAppBundle;
  }

  @Override
  public void initialize(
      DeviceStateChecker deviceStateChecker,
      AuthenticationFactory.Authenticator authenticator
  ) {
    this.deviceStateChecker = deviceStateChecker;
    this.authenticator = authenticator;
    Analytics.logEvent("PhototanA2AOpening");
  }

  @Override
  protected void onPinPrepared() {
    if (!isTransactionShowing) {
      isTransactionShowing = true;
      loadBundleAsync();
    }
  }

  @Override
  public void showProgressState() {
    view.showLoading();
  }

  @Override
  public void hideProgressState() {
    view.hideLoading();
  }

  @Override
  public void onSuccess() {
    // migrateActivation() runs on every success; the startup check runs only on the first.
    view.migrateActivation();
    if (!isApp2AppFlowStarted) {
      isApp2AppFlowStarted = true;
      checkStartupState();
    }
  }

  @Override
  public void onError(int errorMessageId) {
    // Ends the screen without sending any response to the calling app.
    view.finishActivity();
  }

  @Override
  public void onTransactionCompleted() {
    view.returnRejected(appToAppBundle);
    view.finishActivity();
  }

  @Override
  public void onTransactionApproved() {
    Analytics.logEvent("PhototanA2AApproval");
    view.returnSuccess(appToAppBundle);
    view.finishActivity();
  }

  @Override
  public void onTransactionCancelled() {
    view.returnCancelled(appToAppBundle);
    view.finishActivity();
  }

  @Override
  public void returnFailure() {
    view.returnFailed(appToAppBundle);
    view.finishActivity();
  }

  @Override
  public void clearRequest() {
    appToAppBundle = null;
  }

  @Override
  public void start() {
    Disposable disposable = AuthFlowHelper.runAuthFlow(
        deviceStateChecker,
        authenticator,
        this
    );
    // Kept in the inherited disposables container together with the bundle-loading subscription.
    disposables.add(disposable);
  }

  private void processBundle(PaymentRequestIntent appToAppBundle) {
    // The bundle may already hold an error before handleTransaction runs, and handleTransaction
    // can add one. The state is checked at both points, and each failure shows the error screen
    // instead of details.
    if (!appToAppBundle.isOkSoFar()) {
      view.showError(appToAppBundle.getError());
      return;
    }
    appToAppBundle.handleTransaction();
    if (appToAppBundle.isOkSoFar()) {
      view.showAppToAppDetails(appToAppBundle.getTransaction());
      // Runs the startup check again after the details are shown. This call is not guarded by
      // isApp2AppFlowStarted.
      checkStartupState();
    } else {
      view.showError(appToAppBundle.getError());
    }
  }

  /**
   * Validates the request bundle asynchronously and then processes it.
   */
  private void loadBundleAsync() {
    Disposable disposable = Completable.fromAction(
        () -> appToAppBundle.validate()
    )
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            () -> {
              // Runs on the main thread because of observeOn, so the view can change fragments
              // here.
              hideProgressState();
              processBundle(appToAppBundle);
            },
            error -> timber.log.Timber.e(error, "Unable to process starting intent")
        );
    disposables.add(disposable);
  }
}
