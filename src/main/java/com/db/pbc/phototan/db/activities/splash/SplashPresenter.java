/*
 * Splash presenter contract. initialize must supply the device checker and authenticator before
 * start runs the flow.
 */
package com.db.pbc.phototan.db.activities.splash;

import com.db.pbc.phototan.db.base.DeviceStateChecker;
import com.db.pbc.phototan.db.contract.AuthenticationFactory;
import com.db.pbc.phototan.db.mvp.Presenter;

public interface SplashPresenter extends Presenter {
    void initialize(DeviceStateChecker deviceStateChecker, AuthenticationFactory.Authenticator authenticator);
    void onPermissionPermanentlyDenied();
}
