/*
 * Runs the app's home screen: it shows either the activated or the not-yet-activated home
 * fragment, passes every tap and dialog callback to a HomePresenter, and carries out the
 * presenter's commands to add fragments, show one-time dialogs and open other screens. The
 * presenter field comes from the base class, and createPresenter supplies the HomePresenterImpl
 * that fills it. onCreate starts the flow with loadHome. onResume asks for the startup PIN check
 * each time the screen comes back. Callbacks and presenter commands meet here, so a dialog's
 * button usually leads back into the presenter's startup chain.
 */
package com.db.pbc.phototan.db.activities.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.pinflow.BasePresenterActivity;
import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.activities.activation.ActivationActivity;
import com.db.pbc.phototan.db.activities.dataprivacy.DataPrivacyActivity;
import com.db.pbc.phototan.db.activities.help.HelpActivity;
import com.db.pbc.phototan.db.activities.imprint.ImprintActivity;
import com.db.pbc.phototan.db.activities.pendingtransactions.PendingTransactionsActivity;
import com.db.pbc.phototan.db.activities.scan.ScanActivity;
import com.db.pbc.phototan.db.activities.settings.SettingsActivity;
import com.db.pbc.phototan.db.activities.transactionreview.TransactionReviewActivity;
import com.db.pbc.phototan.db.contract.push.RegistrationFactory;
import com.db.pbc.phototan.db.contract.push.SessionFactory;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;
import com.db.pbc.phototan.db.ui.privacy.DataPrivacyDialog;
import com.db.pbc.phototan.db.home.ActivationHomeFragment;
import com.db.pbc.phototan.db.home.HomeFragment;
import com.db.pbc.phototan.db.dialogs.NotificationPermissionDialog;
import com.db.pbc.phototan.db.dialogs.PushInfoDialog;
import com.db.pbc.phototan.db.ui.ratepopup.RatePopupDialogFragment;
import com.db.pbc.phototan.db.update.dialog.UpdateDialogFragment;
import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.utils.AppVersionChecker;
import com.db.pbc.phototan.db.utils.NotificationCanceller;
import com.db.pbc.phototan.db.storage.provider.StorageProvider;
import com.db.pbc.phototan.db.views.AlertDialogWrapper;
import com.db.pbc.phototan.nb.R;

/**
 * Implements the listener interface of each home fragment and each dialog it shows, so all of
 * their callbacks land here and are forwarded to the presenter.
 */
public class HomeActivity extends BasePresenterActivity<HomePresenter> implements
        HomeView,
        ActivationHomeFragment.ActivationHomeListener,
        HomeFragment.HomeListener,
        UpdateDialogFragment.UpdateDialogListener,
        DataPrivacyDialog.DataPrivacyListener,
        RatePopupDialogFragment.RatePopupListener,
        PushInfoDialog.PushInfoContinueListener,
        NotificationPermissionDialog.NotificationPermissionListener {

    /**
     * Intent extra key read by isTransactionApproved; when it is true and the app is activated,
     * loadHome also checks whether to show the rate-app popup.
     */
    public static final String TRANSACTION_APPROVED = "transaction_approved";

    /**
     * Package of the Play Store app; openGooglePlay sets it on its intent so the store link
     * resolves only to that app.
     */
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Fragment-manager tags under which the one-time dialogs below are shown, one tag per dialog
     * type.
     */
    private static final String DIALOG_NOTIFICATION = "dialog_notification";
    private static final String DIALOG_PUSH_INFO = "dialog_push_info";
    private static final String DIALOG_RATE_APP = "dialog_rate_app";
    private static final String DIALOG_UPDATE_APP = "dialog_update_app";
    private static final String DIALOG_DATA_PRIVACY = "dialog_data_privacy";

    /**
     * Request code that tells the transaction review's result apart from other screens started for
     * a result.
     */
    private static final int TRANSACTION_REVIEW_REQUEST_CODE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        // The layout is set first so that R.id.fragment_container exists when loadHome's fragment
        // transaction runs.
        presenter.loadHome(isTransactionApproved());
    }

    private boolean isTransactionApproved() {
        // getExtras is null when the launching intent had no extras, and a missing key reads as
        // false, so in both cases no rate popup is considered.
        return getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean(TRANSACTION_APPROVED);
    }

    @Override
    protected HomePresenter createPresenter() {
        // Builds the presenter with its collaborators; the push-token Single is only subscribed
        // when the presenter finds push not yet registered.
        return new HomePresenterImpl(this,
                RegistrationFactory.create(this),
                ApiClientFactory.create(this),
                SessionFactory.create(this).getPushToken(),
                AppVersionChecker.getInstance(),
                new FingerprintLauncher(this),
                sessionManager,
                new NotificationCanceller(this),
                new StorageProvider(this));
    }

    @Override
    public void showActivatedFragment() {
        // commit is asynchronous, so the fragment is attached on a later main-thread pass, not
        // before this method returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, HomeFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void showNotActivatedFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, ActivationHomeFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void onScanClicked() {
        // Scanning is opened straight from here, without going through the presenter and without
        // an analytics event.
        startScreen(new Intent(this, ScanActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void onActivateClicked() {
        // Fragment button taps go to the presenter, which logs an analytics event and then calls
        // back one of the open methods below.
        presenter.onActivateButtonClicked();
    }

    @Override
    public void onImprintClicked() {
        presenter.onImprintButtonClicked();
    }

    @Override
    public void onHelpClicked() {
        presenter.onHelpButtonClicked();
    }

    @Override
    public void onDataPrivacyClicked() {
        presenter.onDataPrivacyButtonClicked();
    }

    @Override
    public void onTransactionsClicked() {
        presenter.onPushApprovalFetchClicked();
    }

    @Override
    public void onActivationLogoutClicked() {
        presenter.logout();
    }

    @Override
    public void onContinueClicked() {
        // Continue on the push-info dialog ends the one-time dialog chain: the presenter moves its
        // state from waiting back to idle and runs the startup check.
        presenter.onForeground();
    }

    @Override
    public void onAccept() {
        // Accepting the privacy popup is logged as ignored and continues to the push-info dialog,
        // or to the startup check if that dialog was already shown.
        presenter.onDataPrivacyPopupIgnored();
    }

    @Override
    public void onPolicyRequested() {
        // Reading the policy opens the privacy screen but does not continue the dialog chain; the
        // popup was already marked shown when it appeared.
        presenter.onDataPrivacyPopupRead();
    }

    @Override
    public void openDataPrivacy() {
        startScreen(new Intent(this, DataPrivacyActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void openHelp() {
        startScreen(new Intent(this, HelpActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void openImprint() {
        startScreen(new Intent(this, ImprintActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void openActivation() {
        startScreen(new Intent(this, ActivationActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void openPendingTransactions() {
        startScreen(new Intent(this, PendingTransactionsActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void openGooglePlay() {
        // Opens the store page from the google_play_link string, limited to the Play Store
        // package.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.google_play_link)));
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        startActivity(intent);
    }

    @Override
    public void onRateConfirmed() {
        // Rating leads to the store, while declining continues the startup dialog chain in the
        // presenter.
        presenter.onRatePopupRedirectedToStore();
    }

    @Override
    public void onRateDeclined() {
        presenter.onRatePopupIgnored();
    }

    @Override
    public void onUpdateClicked() {
        // Reached from the forced-update dialog; the presenter only opens the store, with no
        // analytics event.
        presenter.onOpenStoreRequested();
    }

    @Override
    public void openTransactionReview(Transaction transaction, boolean isSingle) {
        // Started for a result under TRANSACTION_REVIEW_REQUEST_CODE; isSingle tells the review
        // screen whether more pending transactions follow.
        startScreen(TransactionReviewActivity.createIntent(this, transaction, isSingle), TRANSACTION_REVIEW_REQUEST_CODE, BaseActivity.TransitionType.SLIDE_IN, true, false);
    }

    @Override
    public void onSettingsClicked() {
        // Settings is opened directly, like scanning, without the presenter.
        startScreen(new Intent(this, SettingsActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void onLogoutClicked() {
        // Both logout taps lead to the same presenter logout, which locks the app behind the PIN
        // check.
        presenter.logout();
    }

    @Override
    public void showPushInfoDialog() {
        // Each show call adds a new dialog fragment under its tag; the presenter marks the
        // matching preference so the dialog is asked for only once.
        PushInfoDialog.newInstance().show(getSupportFragmentManager(), DIALOG_PUSH_INFO);
    }

    @Override
    public void showRateAppDialog() {
        RatePopupDialogFragment.newInstance().show(getSupportFragmentManager(), DIALOG_RATE_APP);
    }

    @Override
    public void showUpdateAppDialog() {
        UpdateDialogFragment.newInstance().show(getSupportFragmentManager(), DIALOG_UPDATE_APP);
    }

    @Override
    public void showDataPrivacyDialog() {
        DataPrivacyDialog.newInstance().show(getSupportFragmentManager(), DIALOG_DATA_PRIVACY);
    }

    @Override
    public void showNotificationDialog() {
        NotificationPermissionDialog.newInstance().show(getSupportFragmentManager(), DIALOG_NOTIFICATION);
    }

    @Override
    public void onPermissionResult() {
        //Nothing to do here
    }

    /**
     * A failed push registration is only reported; loadHome tries it again on the next start.
     */
    @Override
    public void showError() {
        // The OK action is empty, so closing the dialog leaves the home screen as it is.
        dialog = new AlertDialogWrapper(this,
                getString(R.string.error_header_important_notice),
                getString(R.string.error_info_general),
                getString(R.string.general_ok),
                () -> { },
                false);
        dialog.showDialog();
    }

    /**
     * Back on Home after the background timeout the PIN is asked again. checkStartupState acts
     * only from IDLE, so a pending one-time dialog or a PIN step already on screen is left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.onStartupCheck();
    }
}
