/*
 * The PIN-flow view contract: the three navigators and PinView, plus dialog, restart, home and
 * loader controls.
 */
package com.db.pbc.phototan.db.pinflow;

import com.db.pbc.phototan.db.pin.PinView;

public interface BaseView extends PinNavigator, SettingsNavigator, DialogNavigator, PinView {

    void dismissDialogs();

    void restartToSplash();

    void popFragment();

    void goToHome();

    void showLoading();

    void hideLoading();
}
