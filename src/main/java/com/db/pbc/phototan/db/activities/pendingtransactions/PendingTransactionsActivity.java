/*
 * Screen that shows the first pending transaction for review, or an error or info message instead.
 * onCreate calls presenter.startChecks, and the presenter's checks end in one of the view's show
 * methods. Each message replaces whatever is in fragment_container with a
 * PendingTransactionErrorFragment. Review opens TransactionReviewActivity with request code 99.
 * Every way out of the screen starts HomeActivity with a slide-out: the footer Cancel, the
 * fragment's primary action, an approval acknowledgement and the system back key. onDestroy hands
 * cleanup to presenter.destroy before the base teardown.
 */
package com.db.pbc.phototan.db.activities.pendingtransactions;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.activities.transactionreview.TransactionReviewActivity;
import com.db.pbc.phototan.db.ui.transactionerror.PendingTransactionErrorFragment;
import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.pinflow.BasePresenterActivity;
import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.push.registration.PushPreferences;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;
import com.db.pbc.phototan.db.utils.PinLogoutTimeChecker;
import com.db.pbc.phototan.db.views.Footer;
import com.db.pbc.phototan.nb.R;

public class PendingTransactionsActivity extends BasePresenterActivity<PendingTransactionsPresenter>
        implements PendingTransactionsView, PendingTransactionErrorFragment.PendingTransactionErrorListener {

    /**
     * Request code the review screen is started with, so its result can be matched to this
     * request.
     */
    private static final int TRANSACTION_REVIEW_REQUEST_CODE = 99;

    private void setupFooter() {
        Footer footer = findViewById(R.id.pending_transactions_footer);
        footer.setRightActionText(R.string.general_cancel);
        // Cancel goes through the overridden onBackPressed, so it opens Home instead of using the
        // default back handling.
        footer.setRightAction(view -> onBackPressed());
    }

    private void showFragment(PendingTransactionErrorFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, so each new message removes the previous one and the
        // container holds one fragment; nothing is put on the back stack.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Every error variant uses the ERROR style; only showNoTransactions uses INFO.
     */
    private void showMessage(String header, String description) {
        showFragment(PendingTransactionErrorFragment.newInstance(
                header,
                description,
                PendingTransactionErrorFragment.ErrorType.ERROR));
    }

    @Override
    protected PendingTransactionsPresenter createPresenter() {
        return new PendingTransactionsPresenterImpl(this,
                PinLogoutTimeChecker.getInstance(),
                new FingerprintLauncher(this),
                ApiClientFactory.create(this),
                new NetworkConnectionChecker(this),
                new PushPreferences(this));
    }

    @Override
    public void showTransactionReview(Transaction transaction, boolean isSingle) {
        // isSingle is passed on as the presenter computed it: true only when the fetched list held
        // exactly one transaction.
        startScreen(TransactionReviewActivity.createIntent(this, transaction, isSingle), TRANSACTION_REVIEW_REQUEST_CODE, BaseActivity.TransitionType.SLIDE_IN, true, false);
    }

    @Override
    public void showGenericError(String errorMessage) {
        // errorMessage comes from Throwable.getMessage in the presenter and can therefore be null.
        showMessage(getString(R.string.general_error), errorMessage);
    }

    @Override
    public void onPrimaryAction() {
        onBackPressed();
    }

    @Override
    public void showServerError() {
        showMessage(getString(R.string.error_header_important_notice), getString(R.string.error_server));
    }

    @Override
    public void showServerUnavailable() {
        // Shows the same header and text as showServerError; the two differ only in which load
        // failure the presenter maps to them.
        showMessage(getString(R.string.error_header_important_notice), getString(R.string.error_server));
    }

    @Override
    public void showOfflineError() {
        // Reached when the presenter finds no connection, before any load is attempted.
        showMessage(getString(R.string.error_header_important_notice), getString(R.string.pending_error_offline_message));
    }

    @Override
    public void showUnregisteredError() {
        // Reached when push registration is missing, in which case no pending transactions are
        // fetched.
        showMessage(getString(R.string.error_header_important_notice), getString(R.string.pending_error_unregistered_message));
    }

    @Override
    public void showNoTransactions() {
        showFragment(PendingTransactionErrorFragment.newInstance(
                getString(R.string.pending_info_title),
                getString(R.string.pending_no_transactions),
                PendingTransactionErrorFragment.ErrorType.INFO));
    }

    @Override
    public void onApprovedAcknowledged() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never just finishes this screen; it always opens Home with
        // a slide-out.
        startScreen(new Intent(this, HomeActivity.class), BaseActivity.TransitionType.SLIDE_OUT, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_transactions);
        // Follows setContentView because every result the checks produce is shown in
        // fragment_container from this layout.
        presenter.startChecks();
        setupFooter();
    }

    @Override
    protected void onDestroy() {
        // Presenter cleanup runs before the base teardown.
        presenter.destroy();
        super.onDestroy();
    }
}
