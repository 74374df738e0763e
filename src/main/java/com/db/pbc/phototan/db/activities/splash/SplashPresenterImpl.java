/*
 * Runs the auth flow from AuthFlowHelper with the checker and authenticator given in initialize,
 * and gets the outcome through the ProgressListener callbacks. Success migrates activation data
 * and then opens the main screen; any error code shows a generic internal error. Each start adds
 * its subscription to one CompositeDisposable, and stop clears it.
 */
package com.db.pbc.phototan.db.activities.splash;

import com.db.pbc.phototan.db.base.DeviceStateChecker;
import com.db.pbc.phototan.db.base.auth.AuthFlowHelper;
import com.db.pbc.phototan.db.base.auth.ProgressListener;
import com.db.pbc.phototan.db.errors.InternalError;
import com.db.pbc.phototan.db.errors.PhonePermissionError;
import com.db.pbc.phototan.db.contract.AuthenticationFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SplashPresenterImpl implements SplashPresenter, ProgressListener {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private final SplashView view;
    private DeviceStateChecker deviceStateChecker;
    private AuthenticationFactory.Authenticator authenticator;

    SplashPresenterImpl(SplashView view) {
        this.view = view;
    }

    @Override
    public void showProgressState() {
    }

    @Override
    public void hideProgressState() {

    }

    @Override
    public void onError(int code) {
        // The code is not used, so every failure looks the same to the user.
        view.showError(new InternalError());
    }

    @Override
    public void onSuccess() {
        view.migrateActivation();
        view.navigateToMain();
    }

    @Override
    public void start() {
        // The fields are passed as they are; they stay null if initialize was not called first.
        Disposable disposable = AuthFlowHelper.runAuthFlow(deviceStateChecker, authenticator, this);
        compositeDisposable.add(disposable);
    }

    @Override
    public void initialize(DeviceStateChecker deviceStateChecker,
                           AuthenticationFactory.Authenticator authenticator) {
        this.deviceStateChecker = deviceStateChecker;
        this.authenticator = authenticator;
    }

    @Override
    public void stop() {
        // clear disposes the running flows but keeps the container usable, so the next start after
        // a resume still works.
        compositeDisposable.clear();
    }

    @Override
    public void onPermissionPermanentlyDenied() {
        view.showPermissionError(new PhonePermissionError());
    }
}
