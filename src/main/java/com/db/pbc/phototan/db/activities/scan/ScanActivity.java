/*
 * Camera scan screen. presenter.start shows the camera fragment, and each captured code goes to
 * ScanPresenterImpl. The presenter answers with a transaction review, an activation handoff, a
 * confirmation dialog or an error. Reviews and errors are added on top of the camera in
 * fragment_container and kept on the back stack. Back handling therefore pops them first and
 * leaves for HomeActivity only once the stack is empty, except for the max-accounts error, which
 * leaves at once. Capture stops on pause and when leaving, and restarts on resume or once the
 * camera permission is granted.
 */
package com.db.pbc.phototan.db.activities.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.activities.activation.ActivationActivity;
import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.errors.UnexpectedException;
import com.db.pbc.phototan.db.errors.GenericErrorFragment;
import com.db.pbc.phototan.db.errors.MaxActivatedAccountsErrorFragment;
import com.db.pbc.phototan.db.contract.permission.ActivityLifecycleFactory;
import com.db.pbc.phototan.db.mvp.PresenterActivity;
import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.ui.camera.CameraFragment;
import com.db.pbc.phototan.db.ui.camera.CameraResultListener;
import com.db.pbc.phototan.db.ui.transaction.TransactionFragment;
import com.db.pbc.phototan.db.ui.transaction.TransactionListener;
import com.db.pbc.phototan.db.views.AlertDialogWrapper;
import com.db.pbc.phototan.nb.R;

public class ScanActivity extends PresenterActivity<ScanPresenter>
        implements ScanView, CameraResultListener, GenericErrorFragment.GenericErrorListener,
        TransactionListener, MaxActivatedAccountsErrorFragment.MaxActivatedAccountsErrorListener {
    /**
     * True from the permission request in onError until onRequestPermissionsResult; while set,
     * popFragmentBackStack stops the camera but does not pop.
     */
    private boolean isRequestingCameraPermission = false;
    /**
     * Set only in showScanner, which presenter.start calls from onCreate.
     */
    private CameraFragment cameraFragment;
    /**
     * Holds the most recent dialog; each show replaces the reference, and onDestroy dismisses it.
     */
    private AlertDialogWrapper dialogHelper;
    private FrameLayout fragmentContainer;
    /**
     * Created in onCreate; used to request and check the camera permission.
     */
    private ActivityLifecycleFactory.ActivityGuard permissionsChecker;

    private void closeWithoutResult() {
        Intent intent = new Intent(this, HomeActivity.class);
        // RESULT_CANCELED reaches a caller only if this screen was started for a result; Home is
        // opened either way.
        setResult(RESULT_CANCELED, intent);
        startScreen(intent, BaseActivity.TransitionType.SLIDE_OUT);
    }

    private void closeWithApproval() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Passes the approval flag to Home as an extra; this path sets no result code.
        intent.putExtra(HomeActivity.TRANSACTION_APPROVED, true);
        startScreen(intent, BaseActivity.TransitionType.SLIDE_OUT);
    }

    private void resumeCamera() {
        // The guard covers the time before showScanner has created the fragment.
        if (cameraFragment != null) {
            cameraFragment.startCapture();
        }
    }

    private void pauseCamera() {
        if (cameraFragment != null) {
            cameraFragment.stopCapture();
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses add without a back stack entry, so the camera becomes the base layer under pushed
        // fragments. commitAllowingStateLoss lets this commit even after state is saved, at the
        // risk of the change being lost on restore.
        transaction.add(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment over the camera and keeps it on the back stack, so closing it pops back to
     * the camera.
     */
    private void pushFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void popFragmentBackStack() {
        if (cameraFragment != null) {
            // Capture always stops, even when the pop is held back for a pending permission
            // request.
            cameraFragment.stopCapture();
        }
        // While the permission prompt is up, the base pop is skipped.
        if (!isRequestingCameraPermission) {
            super.popFragmentBackStack();
        }
    }

    @Override
    public void onErrorConfirmed() {
        // Pops the pushed error fragment, uncovering the fragment beneath it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected ScanPresenter createPresenter() {
        return new ScanPresenterImpl(this);
    }

    @Override
    public void showOverwriteDialog(OverwriteCallback callback) {
        // Yes runs the presenter's callback, and both actions after it route to onBackPressed.
        // With only the camera showing, that ends in onTransactionCompleted, which clears the PIN
        // verifier and returns Home.
        dialogHelper = new AlertDialogWrapper(this,
                getString(R.string.scan_dialog_overwrite_activation_message),
                getString(R.string.general_yes),
                getString(R.string.general_no),
                callback::confirmOverwrite,
                this::onBackPressed,
                this::onBackPressed,
                true);
        dialogHelper.showDialog();
    }

    @Override
    public void showDeactivateDialog(String serialNumberWithSequence, DeactivateCallback callback) {
        // serialNumberWithSequence is formatted into the message text; as in the overwrite dialog,
        // both actions after the confirm callback go through onBackPressed.
        dialogHelper = new AlertDialogWrapper(this,
                getString(R.string.scan_dialog_deactivate_title),
                getString(R.string.scan_dialog_deactivate_message, serialNumberWithSequence),
                getString(R.string.general_yes),
                getString(R.string.general_no),
                callback::confirmDeactivation,
                this::onBackPressed,
                this::onBackPressed,
                true);
        dialogHelper.showDialog();
    }

    @Override
    public void onTransactionCancelled() {

    }

    @Override
    public void showScanner() {
        // Replaces the field on every call; the new fragment is added above any fragments already
        // in the container.
        cameraFragment = CameraFragment.newInstance(getString(R.string.general_scan));
        showFragment(cameraFragment);
    }

    @Override
    public void showScanResult(ApprovalRequest approvalRequest) {
        // Pushed, so completing or backing out of the review pops back to the camera.
        pushFragment(TransactionFragment.newInstance(approvalRequest, TransactionFragment.TransactionSource.SCAN));
    }

    @Override
    public void showScanError(Throwable error) {
        // Pushed. While it is on top, onBackPressed leaves through onMaxAccountsAction instead of
        // popping it.
        pushFragment(MaxActivatedAccountsErrorFragment.newGeneralError(error));
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onImageCaptured(String scannedCode) {
        // The presenter parses the code off the main thread and replies through the view methods.
        presenter.handleScannedCode(scannedCode);
    }

    @Override
    public void openActivation(String deviceCode) {
        // Capture stops before handing off to activation.
        cameraFragment.stopCapture();

        Intent intent = new Intent(this, ActivationActivity.class);
        // The encoded device code from the presenter travels to the activation screen as an extra.
        intent.putExtra(ActivationActivity.DEVICE_CODE_KEY, deviceCode);
        startScreen(intent, BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void showErrorDialog(Throwable error) {
        // Pushed over the camera; onErrorConfirmed pops it again.
        pushFragment(GenericErrorFragment.newGeneralError(error));
    }

    @Override
    public void onTransactionApproved() {
        closeWithApproval();
    }

    @Override
    public void onMaxAccountsAction() {
        // Returns Home with RESULT_CANCELED without clearing the PIN verifier, unlike the
        // empty-stack path of onTransactionCompleted.
        closeWithoutResult();
    }

    @Override
    public void onError(Throwable error) {
        // Camera permission is missing: ask for it
        if (error.getClass() == UnexpectedException.class) {
            // Set before the request, so popFragmentBackStack holds off while the prompt is up.
            isRequestingCameraPermission = true;
            permissionsChecker.requestCameraPermission(this);
        } else {
            showErrorDialog(error);
        }
    }

    @Override
    public void onTransactionCompleted() {
        // Pops one pushed fragment if there is one. Only when nothing is pushed does the screen
        // stop capture, clear the verifier and return Home. For example, with a scan result over
        // the camera, the first back pops the result and the second leaves.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            pauseCamera();
            presenter.resetActivation();
            closeWithoutResult();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A max-accounts error on top leaves the screen directly instead of being popped.
        if (currentFragment instanceof MaxActivatedAccountsErrorFragment) {
            onMaxAccountsAction();
        } else {
            onTransactionCompleted();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        fragmentContainer = findViewById(R.id.fragment_container);
        permissionsChecker = ActivityLifecycleFactory.create();
        // Starting the presenter shows the camera fragment.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown so no dialog stays attached to the destroyed activity.
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
            dialogHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Capture stops whenever the screen leaves the foreground; onResume restarts it.
        if (cameraFragment != null) {
            cameraFragment.stopCapture();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared whatever the result. With the camera permission granted, capture resumes; otherwise
        // the screen is left through back handling.
        isRequestingCameraPermission = false;

        // Checks the actual permission state rather than grantResults or requestCode.
        if (permissionsChecker.hasCameraPermission(this)) {
            resumeCamera();
        } else {
            // Without the permission, back handling runs; with nothing pushed, that clears the
            // verifier and goes Home.
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Capture restarts only for an existing fragment that is visible and is not yet
        // capture-ready. The container is made visible first.
        if (cameraFragment != null && cameraFragment.isVisible() && !cameraFragment.isCapturing()) {
            fragmentContainer.setVisibility(View.VISIBLE);
            cameraFragment.startCapture();
        }
        super.onResume();
    }

    @Override
    public void onCameraBackPressed() {
        // Back from the camera fragment follows the same path as the system back key.
        onBackPressed();
    }
}
