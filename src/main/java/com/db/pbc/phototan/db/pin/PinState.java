package com.db.pbc.phototan.db.pin;

/**
 * States of the PIN flows. Presenters start in IDLE and switch to RESET when a reset is forced.
 */
public enum PinState {
    IDLE,
    WAITING_FOR_INTERACTION,

    //set and confirmation pin
    SET_PIN,
    CONFIRM_SET_PIN,

    //change pin
    CHANGE_PIN_FIRST_STEP,
    CHANGE_PIN_SECOND_STEP,
    CHANGE_PIN_THIRD_STEP,

    //new pin
    NEW_PIN,
    CONFIRM_NEW_PIN,

    //Check Pin
    CHECK_PIN,

    //Fingerprint component
    FINGERPRINT_SET,
    FINGERPRINT_CHANGE,

    RESET,
}
