package com.db.pbc.phototan.db.camera.scanner;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

/**
 * Base class of the camera previews used by CameraScanner.
 */
public abstract class CameraPreview extends SurfaceView {
    protected Activity activity;

    public CameraPreview(Context context) {
        super(context);
    }

    /**
     * Called by CameraScanner.start when scanning is already running.
     */
    public abstract void restart();

    /**
     * Called by CameraScanner.stop before the preview is dropped.
     */
    public abstract void release();
}
