/*
 * Keeps the legacy camera refocusing by scheduling a retry task after every finished autofocus
 * cycle.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.Camera;

class LegacyAutoFocusCallback implements Camera.AutoFocusCallback {

    final LegacyCameraScannerView scanner;

    LegacyAutoFocusCallback(LegacyCameraScannerView scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The success flag is ignored, so the next cycle is requested after a 1000 ms delay.
        this.scanner.postDelayed(new AutoFocusRetryTask(this), 1000L);
    }
}
