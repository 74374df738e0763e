/*
 * Commands a PIN presenter gives its screen: reset, weak-PIN, mismatch, wrong-PIN and
 * forgotten-PIN dialogs, plus fragment, input and keyboard control.
 */
package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface PinView extends PresenterView {
    void showResetPinDialog();

    void clearPin();

    void showWeakPasswordDialog();

    void removeErrorAndLoadingFragments();

    void showConfirmErrorDialog();

    void setPinKeyboardAllowed(Boolean canBeKeyboardShown);

    void showCheckPinError(int retries);

    void showCheckPinFragment(boolean hasStoredFingerprint);

    void showForgotPinDialog();

    void hidePinKeyboard();

    void removePinFragments();
}
