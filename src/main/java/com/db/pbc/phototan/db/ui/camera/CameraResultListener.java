/*
 * Host callbacks for the camera screen's back press, errors and captured images.
 */
package com.db.pbc.phototan.db.ui.camera;

public interface CameraResultListener
{
    void onCameraBackPressed();

    void onError(Throwable error);

    void onImageCaptured(String imageB64);
}
