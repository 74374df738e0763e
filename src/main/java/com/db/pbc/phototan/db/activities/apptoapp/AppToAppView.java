/*
 * Operations the app-to-app presenter performs on its activity. These are showing details or
 * errors, migrating activation, finishing, and four ways of answering the caller: success,
 * cancellation, failure and rejection.
 */
package com.db.pbc.phototan.db.activities.apptoapp;

import com.db.pbc.phototan.db.pinflow.BaseView;
import com.db.pbc.phototan.db.sdk.app2app.PaymentRequestIntent;
import com.db.pbc.phototan.db.error.BaseError;
import com.db.pbc.phototan.db.model.ApprovalRequest;

public interface AppToAppView extends BaseView {

  void showError(BaseError error);

  void returnSuccess(PaymentRequestIntent bundle);

  void showAppToAppDetails(ApprovalRequest request);

  void returnCancelled(PaymentRequestIntent currentBundle);

  void returnFailed(PaymentRequestIntent currentBundle);

  void returnRejected(PaymentRequestIntent currentBundle);

  void migrateActivation();

  void finishActivity();
}
