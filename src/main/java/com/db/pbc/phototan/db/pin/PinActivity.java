/*
 * Base Android activity that hosts the PIN fragments and carries out the PinView commands. The
 * presenter calls these methods to show dialogs, swap or remove fragments, clear input and control
 * the keyboard, and fragment events such as PIN changes and back clicks are forwarded to the
 * presenter. The presenter is started in onResume and stopped in onPause. The keyboard, clear and
 * focus methods act on the first visible BasePinFragment and do nothing when none is visible. One
 * dialog field holds the most recently shown dialog; it is dismissed on destroy and checked before
 * the PIN field gets focus.
 */
package com.db.pbc.phototan.db.pin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.db.mvp.PresenterActivity;
import com.db.pbc.phototan.db.errors.BaseErrorFragment;
import com.db.pbc.phototan.db.views.AlertDialogWrapper;
import com.db.pbc.phototan.nb.R;

public abstract class PinActivity<T extends PinPresenter> extends PresenterActivity<T> implements PinView, PinValueListener, PinAuthListener {

    /**
     * Tag given to the SetPinFragment that returnToSetPinScreen puts into the container.
     */
    private static final String CHANGE_PIN_FIRST_FRAGMENT_TAG = "change_pin_first_fragment_tag";
    private static final String CHECK_PIN_FRAGMENT_TAG = "check_pin_fragment_tag";

    /**
     * Each show method overwrites this with the newest dialog; onDestroy and onWindowFocusChanged
     * read it.
     */
    protected AlertDialogWrapper dialog;

    @Override
    public void showForgotPinDialog() {
        // Passes presenter::onForgotPinReset as the dialog's callback, next to the reset-now and
        // cancel labels.
        dialog = new AlertDialogWrapper(this,
                getString(R.string.pin_dialog_forgot_title),
                getString(R.string.pin_dialog_forgot_body),
                getString(R.string.pin_dialog_forgot_reset_now),
                getString(R.string.general_cancel),
                presenter::onForgotPinReset);
        dialog.showDialog();
    }

    @Override
    public void removePinFragments() {
        // Each matching fragment is removed in its own transaction, so several PIN fragments all
        // go.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BasePinFragment) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(f);
                ft.commit();
            }
        }
    }

    @Override
    public void removeErrorAndLoadingFragments() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Removes error screens and the change-PIN loading fragment, leaving any PIN fragments
            // in place.
            if (f instanceof BaseErrorFragment || f instanceof ChangePinLoadingFragment) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(f);
                ft.commit();
            }
        }
    }

    @Override
    public void showResetPinDialog() {
        // Single OK button that leads to presenter.onResetConfirmed.
        dialog = new AlertDialogWrapper(this,
                getString(R.string.check_pin_reset_title),
                getString(R.string.check_pin_reset_body),
                getString(R.string.general_ok),
                () -> presenter.onResetConfirmed(),
                false);
        dialog.showDialog();
    }

    @Override
    public void showConfirmErrorDialog() {
        // OK calls presenter.onErrorRetry, which in BasePinPresenter clears the entered PIN.
        dialog = new AlertDialogWrapper(this,
                getString(R.string.pin_dialog_confirm_error_title),
                getString(R.string.pin_dialog_confirm_error_body),
                getString(R.string.general_ok),
                presenter::onErrorRetry,
                false);
        dialog.showDialog();
    }

    @Override
    public void showWeakPasswordDialog() {
        // The OK callback is empty.
        dialog = new AlertDialogWrapper(this,
                getString(R.string.set_pin_weak_password_title),
                getString(R.string.set_pin_weak_password_body),
                getString(R.string.general_ok),
                () -> { },
                false);
        dialog.showDialog();
    }

    /**
     * True when a BasePinFragment is visible. onBackPressed uses this to swallow the back press.
     */
    protected boolean isPinFragmentVisible() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BasePinFragment && f.isVisible()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only reports whether some BaseErrorFragment is visible. Nothing else happens here.
     */
    protected boolean isErrorFragmentVisible() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseErrorFragment && f.isVisible()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Default container for PIN fragments, used by showCheckPinFragment; subclasses can override
     * it.
     */
    protected int getPinContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Returns the first visible BaseErrorFragment, or null. It never navigates.
     */
    protected BaseErrorFragment getVisibleErrorFragment() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseErrorFragment && f.isVisible()) {
                return (BaseErrorFragment) f;
            }
        }

        return null;
    }

    /**
     * Returns the first visible fragment, in the order the fragment manager lists them, or null if
     * none is.
     */
    protected Fragment getVisibleFragment() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }

        return null;
    }

    /**
     * Shared lookup for hidePinKeyboard, setPinKeyboardAllowed, clearPin and onWindowFocusChanged;
     * null means those calls are skipped.
     */
    protected BasePinFragment getPinFragment() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BasePinFragment && f.isVisible()) {
                return (BasePinFragment) f;
            }
        }

        return null;
    }

    public void returnToSetPinScreen() {
        // Replaces the container content with a fresh SetPinFragment sliding in from the right. It
        // uses fragment_container directly rather than getPinContainerId.
        SetPinFragment fragment = SetPinFragment.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
        ft.replace(R.id.fragment_container, fragment, PinActivity.CHANGE_PIN_FIRST_FRAGMENT_TAG);
        ft.commit();
    }

    @Override
    public void hidePinKeyboard() {
        BasePinFragment fragment = getPinFragment();
        if(fragment != null) {
            fragment.hideKeyboard();
        }
    }

    @Override
    public void showCheckPinError(int retries) {
        // The message gets the remaining attempts and the total. For example, retries 2 gives 5 -
        // 2 = 3 of 5, and retries 5 gives 0 of 5.
        dialog = new AlertDialogWrapper(this,
                getString(R.string.check_pin_error_title),
                getString(R.string.check_pin_error_message, 5 - retries, 5),
                getString(R.string.general_ok),
                presenter::onCancel,
                false);
        dialog.showDialog();
    }

    @Override
    public void setPinKeyboardAllowed(Boolean canBeKeyboardShown) {
        BasePinFragment fragment = getPinFragment();
        if (fragment != null) {
            fragment.setCanBeKeyboardShown(canBeKeyboardShown);
        }
    }

    @Override
    public void onPinChanged(String pin) {
        // Every change is forwarded; the presenter acts only once the PIN has six characters.
        presenter.onPinSubmitted(pin);
    }

    @Override
    public void showCheckPinFragment(boolean hasStoredFingerprint) {
        // add, not replace, so the fingerprint PIN fragment is placed over whatever the container
        // already shows.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(getPinContainerId(),
                FingerprintPinFragment.newInstance(hasStoredFingerprint),
                CHECK_PIN_FRAGMENT_TAG);
        ft.commit();
    }

    @Override
    public void onBackClicked() {
        presenter.onBackRequested();
    }

    @Override
    public void clearPin() {
        BasePinFragment fragment = getPinFragment();

        if(fragment != null) {
            fragment.clearPin();
        }
    }

    /**
     * While a PIN fragment is visible, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isPinFragmentVisible()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
    }

    @Override
    protected void onDestroy() {
        // Dismisses only a dialog that is still showing, then drops the reference.
        if (dialog != null && dialog.isDialogShowing()) {
            dialog.dismissDialog();
        }

        dialog = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the presenter before the activity pauses; onResume mirrors this by starting it
        // after super.onResume.
        presenter.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            BasePinFragment pinFragment = getPinFragment();

            // Focuses the PIN field only when the window gains focus, keyboard display is allowed
            // and no dialog is up, so the keyboard never opens over a dialog.
            if (pinFragment != null && pinFragment.getCanBeKeyboardShown() &&
                    (dialog == null || !dialog.isDialogShowing()))
            {
                pinFragment.focusPin();
            }
        }
    }
}
