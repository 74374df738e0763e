/*
 * Presenter for the scan screen: receives scanned codes and clears PIN verifier state on reset.
 */
package com.db.pbc.phototan.db.activities.scan;

import com.db.pbc.phototan.db.mvp.Presenter;

public interface ScanPresenter extends Presenter {
    void handleScannedCode(String scannedCode);

    void resetActivation();
}
