/*
 * Runs the two-step activation flow in one fragment container. It acts as the view for
 * ActivationPresenterImpl and as the listener for the flow's fragments and dialogs. Fragment
 * callbacks and camera captures go to the presenter, which picks the next screen and calls back
 * through ActivationView methods. A fresh start passes the intent's device code to the presenter,
 * and after recreation the current step is restored from its saved enum ordinal. Camera capture
 * stops on pause and on back-stack pops and restarts on resume, and a flag blocks pops while a
 * camera permission request is pending.
 */
package com.db.pbc.phototan.db.activities.activation;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.activities.scan.ScanActivity;
import com.db.pbc.phototan.db.dialogs.NotificationPermissionDialog;
import com.db.pbc.phototan.db.errors.TimeoutError;
import com.db.pbc.phototan.db.errors.UnexpectedException;
import com.db.pbc.phototan.db.errors.GenericErrorFragment;
import com.db.pbc.phototan.db.data.session.LockoutState;
import com.db.pbc.phototan.db.contract.permission.ActivityLifecycleFactory;
import com.db.pbc.phototan.db.mvp.PresenterActivity;
import com.db.pbc.phototan.db.push.registration.PushPreferences;
import com.db.pbc.phototan.db.ui.camera.CameraFragment;
import com.db.pbc.phototan.db.ui.camera.CameraResultListener;
import com.db.pbc.phototan.db.ui.fragments.ActivationDescriptionFragment;
import com.db.pbc.phototan.db.ui.fragments.DeviceCodeFragment;
import com.db.pbc.phototan.db.ui.fragments.SignatureFragment;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.utils.AlarmScheduler;
import com.db.pbc.phototan.db.views.AlertDialogWrapper;
import com.db.pbc.phototan.nb.R;

public class ActivationActivity extends PresenterActivity<ActivationPresenter> implements ActivationView,
        ActivationDescriptionFragment.ActivationDescriptionListener,
        DeviceCodeFragment.DeviceCodeListener,
        SignatureFragment.SignatureListener,
        CameraResultListener, GenericErrorFragment.GenericErrorListener,
        NotificationPermissionDialog.NotificationPermissionListener {

    /**
     * Intent extra. A non-null value starts the scanned-code path. If it is absent, the activation
     * description opens with isError set to true.
     */
    public static final String DEVICE_CODE_KEY = "device_code_key";
    /**
     * Bundle key holding Step.ordinal(); onCreate indexes Step.values() with it, so reordering
     * Step's constants would restore the wrong step from saved state.
     */
    private static final String CURRENT_ACTIVATION_STEP_KEY = "current_activation_step_key";
    /**
     * Fragment manager tag for the notification permission dialog.
     */
    private static final String DIALOG_NOTIFICATION = "dialog_notification";


    /**
     * Set while the camera permission request from onError is pending and cleared when its result
     * arrives; while set, popFragmentBackStack stops capture but does not pop.
     */
    private boolean isRequestingCameraPermission;
    private ActivityLifecycleFactory.ActivityGuard permissionsChecker;
    /**
     * Null until showCameraFragment first runs, which is why pause, resume and pop check it before
     * touching capture.
     */
    private CameraFragment cameraFragment;
    /**
     * Holds the most recent dialog from showCancelDialog or showOverwriteConfirmation; each call
     * replaces it.
     */
    private AlertDialogWrapper dialogHelper;

    @Override
    protected ActivationPresenter createPresenter() {
        return new ActivationPresenterImpl(this, new PushPreferences(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);

        permissionsChecker = ActivityLifecycleFactory.create();

        // Only a fresh start asks the presenter for the first screen; after recreation the
        // fragment manager restores the fragments and only the step is put back.
        if (savedInstanceState == null) {
            String code = null;
            if (getIntent().getStringExtra(DEVICE_CODE_KEY) != null) {
                code = getIntent().getStringExtra(DEVICE_CODE_KEY);
            }
            presenter.handleScannedCode(code);
        } else {
            // Example: STEP2 saved as ordinal 1 comes back as Step.values()[1], which is STEP2. A
            // bundle without the key yields 0, which is STEP1.
            ActivationPresenterImpl.Step currentStep = ActivationPresenterImpl.Step.values()[savedInstanceState.getInt(CURRENT_ACTIVATION_STEP_KEY)];
            presenter.setCurrentStep(currentStep);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraFragment != null) {
            cameraFragment.stopCapture();
        }
        // Records the pause time in the shared LockoutState and schedules an activation reset
        // alarm 300000 ms, five minutes, after each pause.
        LockoutState.getInstance().setLastPausedAt(System.currentTimeMillis());
        AlarmScheduler.scheduleActivationReset(this, System.currentTimeMillis() + 300000L);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Clears the flag first so popFragmentBackStack works again, then resumes capture if
        // camera permission is now held, or leaves for home if it is not.
        isRequestingCameraPermission = false;
        if (permissionsChecker.hasCameraPermission(this)) {
            startCameraPreview();
        } else {
            navigateHome();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending lockout clears the SDK data, pops one fragment and clears the flag, so
        // this runs once per lockout.
        if (LockoutState.getInstance().isLocked()) {
            clearSdkData();
            popFragmentBackStack();
            LockoutState.getInstance().setLocked(false);
        }
        // Restarts the capture that onPause stopped, but only while the camera fragment is on
        // screen.
        if (cameraFragment != null && cameraFragment.isVisible() && !cameraFragment.isCapturing()) {
            cameraFragment.startCapture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the step as an ordinal so onCreate can restore it after recreation.
        outState.putInt(CURRENT_ACTIVATION_STEP_KEY, presenter.getCurrentStep().ordinal());
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The device code and description screens ask to cancel activation, and the signature
        // screen asks for its own confirmation. Any other fragment pops when more than one
        // back-stack entry exists, or leaves for home when it is the last.
        if (currentFragment instanceof DeviceCodeFragment || currentFragment instanceof ActivationDescriptionFragment) {
            showExitDialog();
        } else if (currentFragment instanceof SignatureFragment) {
            ((SignatureFragment) currentFragment).showConfirmDialog();
        } else {
            if (count > 1) {
                super.onBackPressed();
            } else {
                navigateHome();
            }
        }
    }

    @Override
    public void onConfirm() {
        // The presenter logs the confirmation, then either goes home or shows the notification
        // permission dialog.
        presenter.onSignatureConfirmed();
    }

    @Override
    public void onDeviceCodeConfirmed() {
        // Moves the presenter to STEP2, which shows the description again without the error flag.
        presenter.requestStepTwo();
    }


    @Override
    public void onCancel() {
        presenter.onCancelRequested();
    }

    @Override
    public void onDescriptionCancelled() {
        showExitDialog();
    }

    @Override
    public void onCameraBackPressed() {
        // Camera back follows the same rules as the system back key.
        onBackPressed();
    }

    @Override
    public void onNext() {
        // The presenter answers with showCameraFragment.
        presenter.openCamera();
    }

    @Override
    public void onPermissionResult() {
        // The notification dialog's result ends the flow with navigation home.
        presenter.finishActivation();
    }

    private void startCameraPreview() {
        if (cameraFragment != null) {
            cameraFragment.startCapture();
        }
    }

    private void navigateToScan() {
        // Stops the presenter before starting the next screen, as both home navigations also do.
        presenter.stop();
        startScreen(new Intent(this, ScanActivity.class), BaseActivity.TransitionType.SLIDE_OUT);
    }

    /**
     * Yes runs clearSdkData before the caller's action. No and dismiss do nothing.
     */
    private void showCancelDialog(AlertDialogWrapper.OnPositiveListener listener) {
        dialogHelper = new AlertDialogWrapper(this,
                getString(R.string.general_cancel),
                getString(R.string.activation_dialog_cancel),
                getString(R.string.general_yes),
                getString(R.string.general_no),
                () -> {
                    clearSdkData();
                    listener.onClick();
                },
                () -> {
                },
                () -> {
                }, false);
        dialogHelper.showDialog();
    }

    @Override
    public void showExitDialog() {
        showCancelDialog(this::navigateHome);
    }

    @Override
    public void showCameraFragment() {
        // Kept in a field so pause, resume and pops can stop and restart its capture.
        cameraFragment = CameraFragment.newInstance(getApplicationContext().getString(R.string.general_activation));
        FragmentNavigator fragmentNavigation = new FragmentNavigator(getSupportFragmentManager(),
                R.id.fragment_container, cameraFragment, true);
        fragmentNavigation.setSlideLeftAnimations();
        fragmentNavigation.commit();
    }

    @Override
    public void popFragmentBackStack() {
        if (cameraFragment != null) {
            cameraFragment.stopCapture();
        }
        // While a permission request is pending, only capture is stopped and the back stack is
        // left as it is.
        if (!isRequestingCameraPermission) {
            super.popFragmentBackStack();
        }
    }

    @Override
    public void onImageCaptured(String data) {
        // The presenter treats the scanned data as the letter code in STEP1 and as the TAN code in
        // STEP2.
        presenter.submitCode(data);
    }

    @Override
    public void showSignature() {
        addFragment(SignatureFragment.newInstance());
    }

    @Override
    public void showDeviceCode() {
        addFragment(DeviceCodeFragment.newInstance());
    }

    @Override
    public void showOverwriteConfirmation() {
        // Yes continues to the device code screen; No and dismiss finish this activity without
        // clearing SDK data, unlike the cancel dialog.
        dialogHelper = new AlertDialogWrapper(this,
                getString(R.string.scan_dialog_overwrite_activation_message),
                getString(R.string.general_yes),
                getString(R.string.general_no),
                this::showDeviceCode,
                this::finish,
                this::finish,
                true);
        dialogHelper.showDialog();
    }

    public void navigateHome() {
        presenter.stop();
        startScreen(new Intent(this, HomeActivity.class), BaseActivity.TransitionType.SLIDE_OUT);

    }

    @Override
    public void showCancelDialogForScan() {
        showCancelDialog(this::navigateToScan);
    }

    @Override
    public void navigateHomeAfterActivation() {
        presenter.stop();
        startScreen(new Intent(this, HomeActivity.class), BaseActivity.TransitionType.SLIDE_OUT);
    }

    @Override
    public void showErrorFragment(Throwable throwable) {
        GenericErrorFragment errorFragment = GenericErrorFragment.newGeneralError(throwable);
        FragmentNavigator fragmentNavigation = new FragmentNavigator(getSupportFragmentManager(),
                R.id.fragment_container, errorFragment, true);
        fragmentNavigation.setSlideLeftAnimations();
        fragmentNavigation.commit();
    }

    @Override
    public void onErrorConfirmed() {
        // Calls the superclass back handling directly and skips this class's override, so the
        // error fragment pops without the exit or confirm dialogs.
        super.onBackPressed();
    }

    @Override
    public void showActivationDescription(boolean isError) {
        addFragment(ActivationDescriptionFragment.newInstance(isError));
    }

    @Override
    public void onError(Throwable e) {
        // Camera permission missing: request it; scanning resumes in onRequestPermissionsResult
        if (e.getClass() == UnexpectedException.class) {
            isRequestingCameraPermission = true;
            permissionsChecker.requestCameraPermission(this);
        } else {
            showErrorFragment(new TimeoutError());
        }
    }

    @Override
    public void showNotificationDialog() {
        NotificationPermissionDialog
                .newInstance()
                .show(getSupportFragmentManager(), DIALOG_NOTIFICATION);
    }
}
