/*
 * Shows a transaction that arrived by notification and lets the user approve or reject it.
 * onCreate reads the transaction and a back-to-home flag from the intent built by createIntent,
 * creates the presenter and shows a TransactionFragment for the transaction. The approve and
 * cancel callbacks pass the held transaction to the presenter. The presenter reports back through
 * the TransactionReviewView methods, which either show a PendingTransactionErrorFragment with an
 * error or info message or start HomeActivity. Pausing stops the presenter, so results of pending
 * requests are dropped.
 */
package com.db.pbc.phototan.db.activities.transactionreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.ui.transactionerror.PendingTransactionErrorFragment;
import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.ui.transaction.TransactionFragment;
import com.db.pbc.phototan.db.ui.transaction.TransactionListener;
import com.db.pbc.phototan.nb.R;

public class TransactionReviewActivity extends BaseActivity implements TransactionReviewView, TransactionListener, PendingTransactionErrorFragment.PendingTransactionErrorListener {

    /**
     * Both keys are written by createIntent and read in onCreate, so they must stay in step.
     */
    private static final String EXTRA_BACK_TO_HOME = "extra_back_to_home";
    private static final String EXTRA_TRANSACTION = "transaction";
    private boolean backToHome;
    private Transaction pendingTransaction;
    private TransactionReviewPresenter presenter;

    /**
     * Back never pops the stack here: super is not called, and HomeActivity is started with a
     * slide-out transition instead.
     */
    @Override
    public void onBackPressed() {
        navigateToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_review);
        // Defaults to false when the launching intent lacks the extra.
        backToHome = getIntent().getBooleanExtra(EXTRA_BACK_TO_HOME, false);
        presenter = new TransactionReviewPresenterImpl(
                this,
                ApiClientFactory.create(this),
                new NetworkConnectionChecker(this));
        // The transaction extra is required: if it is absent, getParcelableExtra yields null and
        // the next line throws, so launch this screen through createIntent.
        pendingTransaction = getIntent().getParcelableExtra(EXTRA_TRANSACTION);
        addFragment(TransactionFragment.newInstance(pendingTransaction.getTransaction(), TransactionFragment.TransactionSource.NOTIFICATION));
    }

    @Override
    protected void onPause() {
        // Clearing the presenter's subscriptions before super.onPause stops a request that
        // finishes later from calling back into this paused screen.
        presenter.stop();
        super.onPause();
    }

    @Override
    public void onTransactionApproved() {
        // Sends the same transaction the fragment was created with; a successful approval ends in
        // showSuccessInfo.
        presenter.approve(pendingTransaction);
    }

    @Override
    public void onTransactionCancelled() {
        presenter.reject(pendingTransaction);
    }

    @Override
    public void onApprovedAcknowledged() {
        Intent intent = new Intent(this, HomeActivity.class);
        // HomeActivity receives TRANSACTION_APPROVED set to true, unlike the other routes home.
        intent.putExtra(HomeActivity.TRANSACTION_APPROVED, true);
        startScreen(intent, TransitionType.SLIDE_OUT, true);
    }

    @Override
    public void onPrimaryAction() {
        if (backToHome) {
            startScreen(new Intent(this, HomeActivity.class), TransitionType.SLIDE_OUT, true);
        } else {
            navigateToHome();
        }
    }

    @Override
    public void showServerFailure() {
        showErrorDialog(getString(R.string.error_header_important_notice), getString(R.string.error_server));
    }

    @Override
    public void showExpiredError() {
        showErrorDialog(getString(R.string.error_header_important_notice), getString(R.string.pending_error_expired));
    }

    @Override
    public void onTransactionCompleted() {
        // Completion reuses the back-press handling, so it also lands on HomeActivity.
        onBackPressed();
    }

    @Override
    public void onRejectCompleted() {
        // A finished rejection follows the same route as the primary action.
        onPrimaryAction();
    }

    @Override
    public void showGeneralError() {
        showErrorDialog(getString(R.string.error_header_important_notice), getString(R.string.pending_error_general));
    }

    @Override
    public void showSuccessInfo() {
        PendingTransactionErrorFragment fragment = PendingTransactionErrorFragment.newInstance(getString(R.string.pending_info_title), getString(R.string.pending_info_complete), PendingTransactionErrorFragment.ErrorType.INFO,true);
        showFragment(fragment);
    }

    @Override
    public void showServerError() {
        showErrorDialog(getString(R.string.error_header_important_notice), getString(R.string.error_server));
    }

    @Override
    public void showOfflineError() {
        showErrorDialog(getString(R.string.error_header_important_notice), getString(R.string.pending_error_offline_message));
    }

    private void navigateToHome() {
        startScreen(new Intent(this, HomeActivity.class), TransitionType.SLIDE_OUT, true);
    }

    private void showErrorDialog(String title, String message) {
        // Every error message uses the ERROR type, while the success message in showSuccessInfo
        // uses INFO.
        showFragment(PendingTransactionErrorFragment.newInstance(title, message, PendingTransactionErrorFragment.ErrorType.ERROR));
    }

    private void showFragment(Fragment fragment) {
        // A new navigator is built on each call and committed at once into fragment_container with
        // slide-left animations.
        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container, fragment, true);
        navigator.setSlideLeftAnimations();
        navigator.commit();
    }

    public static Intent createIntent(Context context, Transaction transaction, boolean backToHome) {
        Intent intent = new Intent(context, TransactionReviewActivity.class);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        intent.putExtra(EXTRA_BACK_TO_HOME, backToHome);
        return intent;
    }
}
