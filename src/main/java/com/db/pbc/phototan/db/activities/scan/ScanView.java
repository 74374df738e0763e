/*
 * Callbacks the scan presenter drives: confirmation dialogs with their callbacks, the camera,
 * review and error fragments, going back, and handing an encoded device code to activation.
 */
package com.db.pbc.phototan.db.activities.scan;

import com.db.pbc.phototan.db.mvp.PresenterView;
import com.db.pbc.phototan.db.model.ApprovalRequest;

public interface ScanView extends PresenterView {
    void showOverwriteDialog(OverwriteCallback callback);

    void showDeactivateDialog(String serialNumberWithSequence, DeactivateCallback callback);

    void showScanner();

    void showScanResult(ApprovalRequest approvalRequest);

    void showScanError(Throwable error);

    void onBack();

    void openActivation(String deviceCode);

    void showErrorDialog(Throwable error);
}
