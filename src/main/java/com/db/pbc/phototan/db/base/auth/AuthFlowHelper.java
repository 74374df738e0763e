/*
 * Runs the device-state check off the main thread and, if it passes, resets the authenticator when
 * it is not enabled. It then reports the outcome to a ProgressListener on the main thread. The
 * caller owns the returned Disposable and disposes it to stop the callbacks.
 */
package com.db.pbc.phototan.db.base.auth;

import com.db.pbc.phototan.db.base.DeviceStateChecker;
import com.db.pbc.phototan.db.contract.AuthenticationFactory;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class AuthFlowHelper {

    public static Disposable runAuthFlow(DeviceStateChecker stateChecker,
                                  AuthenticationFactory.Authenticator authenticator,
                                  ProgressListener listener) {
        return executeAuthFlow(stateChecker, authenticator, listener);
    }

    /**
     * A false check (permission missing and requested) maps to false without touching the
     * authenticator. A true check resets the authenticator only if isEnabled reports false, and
     * maps to true either way.
     */
    private static Single<Boolean> checkAndEnable(DeviceStateChecker stateChecker,
                                             AuthenticationFactory.Authenticator authenticator) {
        return stateChecker
                .checkState()
                .map(enabled -> {
                    if (enabled) {
                        if (!authenticator.isEnabled()) {
                            authenticator.reset();
                        }
                        return true;
                    }

                    return false;
                });
    }

    private static Disposable executeAuthFlow(DeviceStateChecker stateChecker,
                                            AuthenticationFactory.Authenticator authenticator,
                                            ProgressListener listener) {
        // Progress is shown on the caller's thread before subscribing; both the success and error
        // paths hide it again.
        listener.showProgressState();

        return checkAndEnable(stateChecker, authenticator)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    listener.hideProgressState();
                    // A false result only hides progress: the listener gets neither onSuccess nor
                    // onError.
                    if (success) {
                        listener.onSuccess();
                    }
                }, error -> {
                    // Any error is reported and surfaces as onError(ERROR_FAILED_TO_START).
                    ErrorReporter.reportError(error);
                    listener.hideProgressState();
                    listener.onError(AuthenticationFactory.ERROR_FAILED_TO_START);
                });
    }
}
