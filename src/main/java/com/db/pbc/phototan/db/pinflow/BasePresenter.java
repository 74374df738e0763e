package com.db.pbc.phototan.db.pinflow;

import com.db.pbc.phototan.db.pin.PinPresenter;

/**
 * Presenter side of the PIN flow screens: lifecycle, PIN, fingerprint, dialog and error-screen
 * callbacks that BasePresenterActivity and its subclasses forward. PinFlowPresenter implements it.
 */
public interface BasePresenter extends PinPresenter {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onForgotPin();

    void onStartupCheck();

    void onSessionRestored();

    void onForeground();

    void onPinScreenRestored();

    void onBiometricsConfirmed();

    void onBiometricsRetry();

    void onPopBackStack();

    void onSecondaryCancel();

    void onConfirm();

    void onPrimaryAction();

    void onBackPressed();

    void onRefresh();

    void onBiometricNotActivated();

    void onPushCheckRequested();
}
