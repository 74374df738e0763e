/*
 * Moves the single lit dot one step along the scanner's dot row on each timer tick and turns back
 * at either end. The Timer thread only posts the change to the UI thread, so all of the index
 * state is changed there. A tick is skipped while the fragment has no activity. For example, the
 * lit dot moves through indices 1 to 6, then 5 down to 0, then up again.
 */
package com.db.pbc.phototan.db.camera.scanner;

import android.app.Activity;
import android.widget.ImageView;

import java.util.TimerTask;

class DotAnimationTask extends TimerTask {
    final CameraScanner owner;
    private int lastIndex = 0;
    private int delta = 1;

    DotAnimationTask(CameraScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Activity activity = owner.cameraFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                int index = lastIndex + delta;
                // Reverse direction at either end of the dot row
                if (index == 0 || index == 6)
                    delta *= -1;
                ImageView previousDot = owner.animDots[lastIndex];
                ImageView nextDot = owner.animDots[index];
                previousDot.setImageDrawable(owner.dotOffDrawable);
                nextDot.setImageDrawable(owner.dotOnDrawable);
                lastIndex = index;
            });
        }
    }
}
