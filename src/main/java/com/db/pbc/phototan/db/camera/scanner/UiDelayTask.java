package com.db.pbc.phototan.db.camera.scanner;

import java.util.TimerTask;

/**
 * Runs on a Timer thread, so the callback is moved to the UI thread. callback is checked again
 * there because it may be cleared meanwhile.
 */
class UiDelayTask extends TimerTask {

    final CameraScanner host;

    UiDelayTask(CameraScanner host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.cameraFragment.getActivity() != null) {
            host.cameraFragment.getActivity().runOnUiThread(() -> {
                if (host.callback != null)
                    host.callback.onClosed();
            });
        }
    }
}
