/*
 * Base for PIN and fingerprint flow screens. It turns presenter commands from BaseView into tagged
 * fragment transactions in fragment_container and tagged dialog fragments. It forwards user
 * callbacks from error fragments, the change-PIN loading screen and biometrics dialogs to the
 * presenter. Fragments go in through addAuthFragment or replaceAuthFragment, which differ only in
 * the flag passed to FragmentNavigator. Back presses on a PIN fragment, popFragmentBackStack, and
 * pause and resume also reach the presenter.
 */
package com.db.pbc.phototan.db.pinflow;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.activities.splash.SplashActivity;
import com.db.pbc.phototan.db.base.FragmentHelper;
import com.db.pbc.phototan.db.pin.PinActivity;
import com.db.pbc.phototan.db.errors.BaseErrorFragment;
import com.db.pbc.phototan.db.errors.ChangePinNoInternetFragment;
import com.db.pbc.phototan.db.errors.FingerprintNoInternetFragment;
import com.db.pbc.phototan.db.errors.ServerErrorFragment;
import com.db.pbc.phototan.db.errors.ServerNoticeErrorFragment;
import com.db.pbc.phototan.db.ui.fingerprint.BiometricsDialog;
import com.db.pbc.phototan.db.ui.fingerprint.FingerprintEnableDialog;
import com.db.pbc.phototan.db.ui.fingerprint.FingerprintEnableSuccessDialog;
import com.db.pbc.phototan.db.ui.fingerprint.FingerprintLoginDialog;
import com.db.pbc.phototan.db.ui.fingerprint.FingerprintLoginFailedDialog;
import com.db.pbc.phototan.db.ui.fingerprint.FingerprintTryAgainDialog;
import com.db.pbc.phototan.db.ui.fingerprint.FingerprintUnlockDialog;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.pin.ChangePinLoadingFragment;
import com.db.pbc.phototan.db.pin.ConfirmNewPinFragment;
import com.db.pbc.phototan.db.pin.ConfirmSetPinFragment;
import com.db.pbc.phototan.db.pin.CurrentPinFragment;
import com.db.pbc.phototan.db.pin.FingerprintLoadingFragment;
import com.db.pbc.phototan.db.pin.NewPinFragment;
import com.db.pbc.phototan.db.pin.SetPinFragment;
import com.db.pbc.phototan.nb.R;

import java.util.List;

/**
 * V is the presenter type. The presenter field is inherited from PinActivity and is dereferenced
 * by every forwarded callback and by onPause and onResume, so it must be set before they run.
 */
public abstract class BasePresenterActivity<V extends BasePresenter> extends PinActivity<V> implements BaseView,
        BaseErrorFragment.ErrorListener, ChangePinLoadingFragment.ChangePinCancelListener, BiometricsDialog.BiometricsDialogListener {

    /**
     * Fragment tags group the screens by flow: every change-PIN screen, including the current-PIN
     * screen, uses AUTH_SETTINGS_TAG, and the fingerprint-change screens use
     * CHANGE_FINGERPRINT_TAG.
     */
    private static final String AUTH_SETTINGS_TAG = "auth_settings_tag";
    private static final String SET_PIN_FRAGMENT_TAG = "set_pin_fragment_tag";
    private static final String SET_PIN_CONFIRMATION_FRAGMENT_TAG = "set_pin_confirmation_fragment_tag";
    private static final String CHANGE_FINGERPRINT_TAG = "change_fingerprint_tag";
    /**
     * Dialog tags; only DIALOG_CHECK_BIOMETRICS is looked up again, by
     * dismissCheckBiometricsDialog.
     */
    private static final String DIALOG_LOGIN_BIOMETRICS = "dialog_login_biometrics";
    private static final String DIALOG_SETTINGS_ENABLE_BIOMETRICS = "dialog_settings_enable_biometrics";
    private static final String DIALOG_CHECK_BIOMETRICS = "dialog_check_biometrics";
    private static final String DIALOG_TRY_AGAIN_BIOMETRICS = "dialog_try_again_biometrics";
    private static final String DIALOG_ACTIVATION_SUCCESS_BIOMETRICS = "dialog_activation_success_biometrics";
    private static final String DIALOG_ACTIVATION_ERROR_BIOMETRICS = "dialog_activation_error_biometrics";

    /**
     * Used after the alert dialog is closed. Every DialogFragment the manager lists is dismissed;
     * other fragments stay.
     */
    private void dismissDialogFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pending transactions run first, so dialogs committed just before this call are in the
        // list and get dismissed too.
        fragmentManager.executePendingTransactions();
        Fragment fragment;
        List<Fragment> fragments = fragmentManager.getFragments();
        int size = fragments.size();
        for (int index = 0; index < size; index++) {
            fragment = fragments.get(index);
            // dismissAllowingStateLoss lets this work even after the activity state has been
            // saved.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    private void dismissCheckBiometricsDialog() {
        // findFragmentByTag returns null when no check dialog is shown, and the null check covers
        // that.
        DialogFragment checkDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_CHECK_BIOMETRICS);
        if (checkDialog != null) {
            checkDialog.dismiss();
        }
    }

    @Override
    public void popFragment() {
        // Pops only the top entry; popFragmentBackStack here goes to the presenter instead.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void showChangePinServerNotice() {
        // The notice and error screens are added under the tag of their flow, with the flow's
        // title string passed as the header.
        addAuthFragment(ServerNoticeErrorFragment.newWithHeader(getString(R.string.change_pin_header)), AUTH_SETTINGS_TAG);
    }

    @Override
    public void showChangeFingerprintServerNotice() {
        addAuthFragment(ServerNoticeErrorFragment.newWithHeader(getString(R.string.fingerprint_change_title)), CHANGE_FINGERPRINT_TAG);
    }

    @Override
    public void showChangePinServerError() {
        addAuthFragment(ServerErrorFragment.newWithHeader(getString(R.string.change_pin_header)), AUTH_SETTINGS_TAG);
    }

    @Override
    public void showChangeFingerprintServerError() {
        addAuthFragment(ServerErrorFragment.newWithHeader(getString(R.string.fingerprint_change_title)), CHANGE_FINGERPRINT_TAG);
    }

    @Override
    public void showChangeFingerprintLoading() {
        // The fingerprint loading screen is replaced in (flag true) rather than added.
        replaceAuthFragment(FingerprintLoadingFragment.newInstance(), CHANGE_FINGERPRINT_TAG);
    }

    @Override
    public void showNewPinScreen() {
        addAuthFragment(NewPinFragment.newInstance(), AUTH_SETTINGS_TAG);
    }

    @Override
    public void showConfirmNewPinScreen() {
        addAuthFragment(ConfirmNewPinFragment.newInstance(), AUTH_SETTINGS_TAG);
    }

    @Override
    public void showChangePinLoading() {
        addAuthFragment(ChangePinLoadingFragment.newInstance(), AUTH_SETTINGS_TAG);
    }

    @Override
    public void showChangePinNoInternet() {
        addAuthFragment(ChangePinNoInternetFragment.newInstance(), AUTH_SETTINGS_TAG);
    }

    @Override
    public void showChangeFingerprintNoInternet() {
        addAuthFragment(FingerprintNoInternetFragment.newInstance(), CHANGE_FINGERPRINT_TAG);
    }

    @Override
    public void showSetPinScreen() {
        // Goes through FragmentHelper, so an empty container gets a plain add without animation.
        FragmentHelper.showFragment(SetPinFragment.newInstance(), this, R.id.fragment_container, SET_PIN_FRAGMENT_TAG);
    }

    @Override
    public void showCurrentPinScreen() {
        replaceAuthFragment(CurrentPinFragment.newInstance(), AUTH_SETTINGS_TAG);
    }

    /**
     * Same fragment as showCurrentPinScreen, but with flag false and slide-right animations.
     */
    @Override
    public void returnToCurrentPinScreen() {
        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container,
                CurrentPinFragment.newInstance(), false, AUTH_SETTINGS_TAG);
        navigator.setSlideRightAnimations();
        navigator.commit();
    }

    @Override
    public void showConfirmSetPinScreen() {
        addAuthFragment(ConfirmSetPinFragment.newInstance(), SET_PIN_CONFIRMATION_FRAGMENT_TAG);
    }

    @Override
    public void dismissDialogs() {
        // The inherited dialog is closed only when it is set and showing; then every
        // DialogFragment is dismissed.
        if (dialog != null && dialog.isDialogShowing()) {
            dialog.dismissDialog();
        }
        dismissDialogFragments();
    }

    /**
     * The loader shown while the presenter works; the same one onViewResumed shows.
     */
    @Override
    public void showLoading() {
        onViewResumed();
    }

    @Override
    public void hideLoading() {
        // Removes the loader through onViewPaused.
        onViewPaused();
    }

    /**
     * Only the settings screen shows the fingerprint loading screen this closes (SettingsActivity
     * overrides it); the other PIN flow screens have nothing to close.
     */
    @Override
    public void hideChangeFingerprintLoading() {
    }

    @Override
    public void restartToSplash() {
        // NEW_TASK with CLEAR_TOP starts the splash screen, and finishAffinity then closes this
        // activity and those below it that share its affinity; goToHome follows the same pattern.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * The flag false passed here is the only difference from replaceAuthFragment. Both use
     * slide-left animations and fragment_container, and the tag lets findFragmentByTag locate the
     * fragment later.
     */
    protected void addAuthFragment(Fragment fragment, String tag) {
        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container, fragment, false, tag);
        navigator.setSlideLeftAnimations();
        navigator.commit();
    }

    protected void replaceAuthFragment(Fragment fragment, String tag) {
        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container, fragment, true, tag);
        navigator.setSlideLeftAnimations();
        navigator.commit();
    }

    @Override
    public void popFragmentBackStack() {
        // Replaces BaseActivity's behaviour, which empties the back stack, so every
        // popFragmentBackStack call goes to the presenter, including the one from
        // BaseActivity.goToMain in a MainActivity.
        presenter.onPopBackStack();
    }

    @Override
    public void onCancel() {
        presenter.onCancel();
    }

    /**
     * Cancel from the change-PIN loading screen maps to onSecondaryCancel, kept apart from the
     * onCancel callback.
     */
    @Override
    public void onPinChangeCancelled() {
        presenter.onSecondaryCancel();
    }

    @Override
    public void onForgotPin() {
        presenter.onForgotPin();
    }

    @Override
    public void onConfirm() {
        presenter.onConfirm();
    }

    @Override
    public void onPrimaryAction() {
        presenter.onPrimaryAction();
    }

    @Override
    public void showLoginBiometricsDialog() {
        FingerprintEnableDialog.newInstance().show(getSupportFragmentManager(), DIALOG_LOGIN_BIOMETRICS);
    }

    @Override
    public void showEnableBiometricsDialog() {
        FingerprintLoginDialog.newInstance().show(getSupportFragmentManager(), DIALOG_SETTINGS_ENABLE_BIOMETRICS);
    }

    @Override
    public void onFingerprintClick() {
        // A fingerprint click is treated as a retry.
        presenter.onBiometricsRetry();
    }

    @Override
    public void showCheckBiometricsDialog() {
        // This is the one dialog onPause dismisses, by its tag.
        FingerprintUnlockDialog.newInstance().show(getSupportFragmentManager(), DIALOG_CHECK_BIOMETRICS);
    }

    @Override
    public void showTryAgainBiometricsDialog() {
        FingerprintTryAgainDialog.newInstance().show(getSupportFragmentManager(), DIALOG_TRY_AGAIN_BIOMETRICS);
    }

    @Override
    public void showBiometricsActivationSuccess() {
        FingerprintEnableSuccessDialog.newInstance().show(getSupportFragmentManager(), DIALOG_ACTIVATION_SUCCESS_BIOMETRICS);
    }

    @Override
    public void showBiometricsActivationError() {
        FingerprintLoginFailedDialog.newInstance().show(getSupportFragmentManager(), DIALOG_ACTIVATION_ERROR_BIOMETRICS);
    }

    @Override
    public void onBackPressed() {
        // Back is resolved in order: a visible PIN fragment goes to the presenter, a visible error
        // fragment runs its primary action, and otherwise one back-stack entry is popped. With 2
        // entries, two presses pop them and the third reaches super.onBackPressed.
        if (isPinFragmentVisible()) {
            presenter.onBackPressed();
            return;
        }
        if (isErrorFragmentVisible()) {
            getVisibleErrorFragment().performPrimaryAction();
        } else {
            FragmentManager manager = getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        // The presenter is paused and the check dialog dismissed before super.onPause, where
        // BaseActivity marks the session backgrounded.
        presenter.onPause();
        dismissCheckBiometricsDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // super.onResume runs first, so BaseActivity's lockout, timeout and redirect checks happen
        // before presenter.onResume, which is called even if the redirect finished this activity.
        super.onResume();
        presenter.onResume();
    }
}
