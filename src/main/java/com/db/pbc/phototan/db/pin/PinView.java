package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.db.mvp.PresenterView;

/**
 * Operations the presenter calls on the PIN screen. PinActivity implements them over its fragments
 * and dialogs.
 */
public interface PinView extends PresenterView {
    void showResetPinDialog();

    void onPinEntryDone();

    void showWeakPasswordDialog();

    void removeFingerprintFragments();

    void showConfirmErrorDialog();

    void setPinFragmentResult(Boolean isValid);

    void showCheckPinError(int retries);

    void showCheckPinFragment(boolean hasStoredFingerprint);

    void showForgotPinDialog();

    void showPinFragmentLoading();

    void removePinFragments();
}
