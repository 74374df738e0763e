/*
 * When the timer fires, posts to the UI thread of the host fragment's activity and calls onClosed
 * if host still has a callback; nothing runs if the fragment has no activity.
 */
package com.db.pbc.phototan.db.camera.scanner;

import android.app.Activity;

import java.util.TimerTask;

class UiDelayTask extends TimerTask {

    final CameraScanner host;

    UiDelayTask(CameraScanner host) {
        this.host = host;
    }

    @Override
    public void run() {
        Activity activity = host.cameraFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (host.callback != null)
                    host.callback.onClosed();
            });
        }
    }
}
