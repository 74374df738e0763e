/*
 * Set-PIN flow commands: show, return to and confirm the set-PIN screen.
 */
package com.db.pbc.phototan.db.pinflow;

public interface PinNavigator {

    void showSetPinScreen();

    void returnToSetPinScreen();

    void showConfirmSetPinScreen();
}
