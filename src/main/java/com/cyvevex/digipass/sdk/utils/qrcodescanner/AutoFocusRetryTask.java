/*
 * Runs after an autofocus cycle to start the next one, unless scanning has stopped. Any exception
 * goes to the scanner's callback.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

class AutoFocusRetryTask implements Runnable {

    final LegacyAutoFocusCallback autoFocusCallback;

    AutoFocusRetryTask(LegacyAutoFocusCallback autoFocusCallback) {
        this.autoFocusCallback = autoFocusCallback;
    }

    @Override
    public void run() {
        try {
            // Checking the stop flag keeps the focus loop from restarting once stopScanning has
            // released the camera.
            if (!this.autoFocusCallback.scanner.stopped) {
                this.autoFocusCallback.scanner.requestAutoFocus();
            }
        } catch (Exception exception) {
            // Notify the owner of this exception
            this.autoFocusCallback.scanner.callback.onExceptionThrown(exception);
        }
    }
}
