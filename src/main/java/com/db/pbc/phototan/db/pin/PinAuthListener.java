package com.db.pbc.phototan.db.pin;

/**
 * The callback interface that needs to be implemented by the {@link BasePinFragment} caller.
 */
public interface PinAuthListener {

    /**
     * Method invoked when forgot PIN button was clicked.
     */
    void onForgotPin();

    /**
     * Method invoked when switch to fingerprint was clicked.
     */
    void onFingerprintClick();
}
