/*
 * Hosts the app-to-app approval screen that another app opens with a payment request, and sends
 * that app an answer when the user finishes. The presenter is built from the launching intent,
 * wrapped in PaymentRequestIntent, and decides what to show. It shows either the transaction
 * fragment or an error fragment. Fragment and back-button events go to the presenter, which calls
 * one of the return methods. Each return method builds a response intent, hands it back or starts
 * it, and then finishes the activity.
 */
package com.db.pbc.phototan.db.activities.apptoapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.db.activation.ActivationMigration;
import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.base.DeviceStateChecker;
import com.db.pbc.phototan.db.pinflow.BasePresenterActivity;
import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.sdk.app2app.PaymentRequestIntent;
import com.db.pbc.phototan.db.sdk.app2app.ResponseIntents;
import com.db.pbc.phototan.db.error.BaseError;
import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.errors.GenericErrorFragment;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.pin.PinAuthListener;
import com.db.pbc.phototan.db.ui.transaction.TransactionFragment;
import com.db.pbc.phototan.db.ui.transaction.TransactionListener;
import com.db.pbc.phototan.db.utils.SessionValidator;
import com.db.pbc.phototan.nb.R;

/** Holds App2App transaction processing logic. */
public class AppToAppMainActivity extends
    BasePresenterActivity<AppToAppPresenter>
    implements AppToAppView, PinAuthListener, TransactionListener,
    GenericErrorFragment.GenericErrorListener {

  /**
   * Appended to this app's package name to form the action of a response returned as an activity
   * result.
   */
  private static final String INTENT_ACTION_SUFFIX = ".RESULT";
  /**
   * Tag of the error fragment. onBackPressed looks it up to tell an error screen from a
   * transaction screen.
   */
  private static final String ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT_TAG";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
  }

  @Override
  public void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);
    // Replaces what getIntent returns, so only a presenter created later reads the new request. An
    // existing presenter keeps the bundle it was built with.
    setIntent(newIntent);
  }

  @Override
  protected AppToAppPresenter createPresenter() {
    // Stores the presenter in the inherited field as well as returning it. initialize must run
    // before start, which uses the checker and authenticator passed here.
    presenter = createPresenter(getAppToAppBundle());
    presenter.initialize(
        new DeviceStateChecker(this),
        Application.getInstance().getDpAppsFrameworkInitializer()
    );
    return presenter;
  }

  @Override
  protected void goToMain() {
    // Drops the presenter's pending request before the base class navigates to the main screen.
    presenter.clearRequest();
    super.goToMain();
  }

  @Override
  public void finishActivity() {
    finish();
  }

  @Override
  public void showError(BaseError error) {
    GenericErrorFragment errorFragment = GenericErrorFragment.newGeneralError(error);
    FragmentNavigator navigator = new FragmentNavigator(
        getSupportFragmentManager(),
        R.id.fragment_container,
        errorFragment,
        true,
        ERROR_FRAGMENT_TAG
    );
    navigator.setSlideLeftAnimations();
    navigator.commit();
  }

  @Override
  public void onBackPressed() {
    // With the error fragment showing, back reports a failure. Otherwise it counts as finishing
    // the transaction, which the presenter answers as a rejection. The base back behaviour is
    // never called, so back always ends with a response.
    if (getSupportFragmentManager().findFragmentByTag(ERROR_FRAGMENT_TAG) != null) {
      presenter.returnFailure();
    } else {
      presenter.onTransactionCompleted();
    }
  }

  @Override
  public void onErrorConfirmed() {
    presenter.returnFailure();
  }

  @Override
  public void returnRejected(PaymentRequestIntent bundle) {
    // A rejection uses the cancel intent. A cancellation or failure uses the error intent. All
    // three return RESULT_CANCELED, and only success returns RESULT_OK.
    launchResultOrStart(Activity.RESULT_CANCELED, ResponseIntents.buildCancelIntent(this, bundle));
  }

  @Override
  public void returnSuccess(PaymentRequestIntent bundle) {
    launchResultOrStart(Activity.RESULT_OK, ResponseIntents.buildSuccessIntent(this, bundle));
  }

  @Override
  public void returnCancelled(PaymentRequestIntent bundle) {
    launchResultOrStart(Activity.RESULT_CANCELED, ResponseIntents.buildErrorIntent(this, bundle));
  }

  @Override
  public void returnFailed(PaymentRequestIntent bundle) {
    launchResultOrStart(Activity.RESULT_CANCELED, ResponseIntents.buildErrorIntent(this, bundle));
  }

  @Override
  public void showAppToAppDetails(ApprovalRequest approvalRequest) {
    TransactionFragment fragment = TransactionFragment.newInstance(
        approvalRequest, TransactionFragment.TransactionSource.APP_TO_APP);

    // Replaces whatever occupies the container, including an error fragment, with the transaction
    // details.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, fragment);
    transaction.commit();
  }

  @Override
  public void migrateActivation() {
    ActivationMigration.migrate(this);
  }

  @Override
  public void onTransactionCompleted() {
    presenter.onTransactionCompleted();
  }

  @Override
  public void onTransactionApproved() {
    presenter.onTransactionApproved();
  }

  @Override
  public void onTransactionCancelled() {
    presenter.onTransactionCancelled();
  }

  private PaymentRequestIntent getAppToAppBundle() {
    Intent intent = getIntent();
    // Without an intent there is no request to serve, so presenter creation fails with
    // IllegalArgumentException.
    if (intent == null) {
      throw new IllegalArgumentException("AppToApp bundle is not "
          + "found in intent of AppToAppMainActivity");
    }
    return new PaymentRequestIntent(intent);
  }

  private AppToAppPresenter createPresenter(PaymentRequestIntent bundle) {
    return new AppToAppPresenterImpl(
        this,
        new NetworkConnectionChecker(this),
        new SessionValidator(this),
        sessionManager,
        new FingerprintLauncher(this),
        bundle
    );
  }

  /**
   * Chooses how the response reaches the caller. Any outcome, including a failed launch, ends by
   * finishing this activity.
   */
  private void launchResultOrStart(int resultCode, Intent intent) {
    try {
      String callingPackage = getCallingPackage();
      // getCallingPackage is non-null only when this activity was started for a result. In that
      // case the answer goes through setResult, with an action such as "com.example.RESULT" for
      // the package "com.example". Otherwise the response intent is started as a new activity.
      if (callingPackage != null) {
        intent.setAction(getPackageName() + INTENT_ACTION_SUFFIX);
        setResult(resultCode, intent);
      } else {
        startActivity(intent);
      }
    } catch (ActivityNotFoundException e) {
      // Reached when no activity can receive the response intent. The error is logged and the home
      // screen is opened instead.
      timber.log.Timber.e(e, "Incorrect callbacks configuration");
      startScreen(new Intent(this, HomeActivity.class),
          BaseActivity.TransitionType.SLIDE_IN);
    } finally {
      finishActivity();
    }
  }
}
