/*
 * Contract the app-to-app activity calls into: it forwards the user's transaction outcome and
 * back-navigation requests. initialize must come before start.
 */
package com.db.pbc.phototan.db.activities.apptoapp;

import com.db.pbc.phototan.db.base.DeviceStateChecker;
import com.db.pbc.phototan.db.pinflow.BasePresenter;
import com.db.pbc.phototan.db.contract.AuthenticationFactory;

public interface AppToAppPresenter extends BasePresenter {

  void initialize(
      DeviceStateChecker deviceStateChecker,
      AuthenticationFactory.Authenticator authenticator
  );

  void onTransactionCancelled();

  void onTransactionApproved();

  void onTransactionCompleted();

  void returnFailure();

  void clearRequest();
}
