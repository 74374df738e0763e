package com.db.pbc.phototan.db.pin;

/**
 * The callback interface that needs to be implemented by the {@link BasePinFragment} caller.
 */
public interface PinValueListener {

    /**
     * Method called when PIN number was changed.
     * @param pinValue The current PIN value.
     * @see BasePinFragment#setPinText(String)
     */
    void onPinChanged(String pinValue);

    /**
     * Method called when cancel button was clicked.
     * @see BasePinFragment#onCancelClicked()
     */
    void onBackClicked();
}
