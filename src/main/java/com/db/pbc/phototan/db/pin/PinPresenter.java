/*
 * Callbacks a PIN screen sends its presenter: entry, back, cancel, retry, reset.
 */
package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.db.mvp.Presenter;

public interface PinPresenter extends Presenter {

    void onCancel();

    void onPinSubmitted(String pin);

    void onBackRequested();

    void onResetConfirmed();

    void onErrorRetry();

    void onForgotPinReset();
}
