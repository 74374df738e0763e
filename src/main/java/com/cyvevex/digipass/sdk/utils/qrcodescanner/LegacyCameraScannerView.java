package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.List;

/**
 *
 * <p>This class represents the common but now outdated <b>android.hardware.Camera.*</b> camera preview.</p>
 *
 */
@SuppressWarnings("deprecation")
public class LegacyCameraScannerView extends ScannerView {

    // Legacy camera to preview
    Camera camera;
    private final Camera.PreviewCallback previewCallback;
    // Image buffers used to manage memory allocation
    byte[] previewBuffer;
    byte[] scanBuffer;
    private final SurfaceHolder.Callback surfaceCallback;
    // Indicates if the camera optics support autofocus
    private boolean autoFocusSupported;

    public LegacyCameraScannerView(Activity activity) {
        super(activity);

        surfaceCallback = new LegacySurfaceCallback(this);
        previewCallback = new LegacyPreviewCallback(this);

        camera = Camera.open();

        camera.setPreviewCallbackWithBuffer(previewCallback);

        // Set this activity as a callback for when the camera surface is created
        this.getHolder().addCallback(surfaceCallback);

        // Set the type of the surface to SURFACE_TYPE_PUSH_BUFFERS because it is not self-maintained
        this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Selects the supported preview size that best fits the surface size.
     * @param holder SurfaceHolder fo the surface which represents the camera's image.
     * @param camera Current opened Camera.
     * @return The best {@link Camera.Size} found, or null if none found
     */
    Camera.Size chooseBestPreviewSize(SurfaceHolder holder, Camera camera) {
        float bestAspectRatioDelta = 1024;
        // No size selected yet
        Camera.Size currentBestSize = null;

        // Compute the aspect ratio of the surface area
        Rect surfaceSize = holder.getSurfaceFrame();
        float surfaceAspectRatio = computeAspectRatio(surfaceSize.width(), surfaceSize.height());

        // Get the list of the supported preview sizes from the camera
        Camera.Parameters cameraParameters = camera.getParameters();
        List<Camera.Size> supportedSizes = cameraParameters.getSupportedPreviewSizes();

        // Sort the supported sizes
        Collections.sort(supportedSizes, new SizeComparator(this));

        // Parse the available sizes for the current device's camera
        for (int i = 0;i < supportedSizes.size(); i++) {
            Camera.Size cameraSize = supportedSizes.get(i);

            // Compute the aspect ratio difference between the camera and surface
            float delta = Math.abs(surfaceAspectRatio -
                    computeAspectRatio(cameraSize.width, cameraSize.height));

            // If the difference is lower, update new best values
            if (delta < bestAspectRatioDelta) {
                bestAspectRatioDelta = delta;
                currentBestSize = cameraSize;
            }
        }
        return currentBestSize;
    }

    /**
     * Defines the best focus strategy for the hosting device based on the hardware capabilities.
     * @param camera The current opened Camera
     * @return The resulting focus mode or the first supported one if none of the preferred modes
     * is found.
     */
    final String chooseFocusMode(Camera camera) {
        String resultingFocusMode = null;

        // Check the available focus modes
        List<String> focusModes = camera.getParameters().getSupportedFocusModes();

        // We favor macro because we always hold the camera near objects. Auto is our fallback
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            resultingFocusMode = Camera.Parameters.FOCUS_MODE_MACRO;
            autoFocusSupported = true;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            resultingFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            autoFocusSupported = true;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            resultingFocusMode = Camera.Parameters.FOCUS_MODE_FIXED;
            autoFocusSupported = false;
        // Check if no focus mode was found
        } else {
            // Lock on the first one available
            resultingFocusMode = focusModes.get(0);
            autoFocusSupported = false;
        }
        return resultingFocusMode;
    }

    /**
     * Locks the activity orientation and sets the matching display orientation of the camera.
     * @param cameraId Id of the camera.
     * @param camera The camera to orient.
     */
    void setCameraDisplayOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int defaultOrientation = getDeviceDefaultOrientation();

        // The device's natural orientation may be landscape (e.g. tablets).
        boolean hasBothConfigs = defaultOrientation == Configuration.ORIENTATION_LANDSCAPE;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                // Keep the natural orientation
                requestedOrientation = hasBothConfigs
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                // Change the orientation depending on the default config
                requestedOrientation = hasBothConfigs
                        ?  ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                // Change the orientation depending on the default config
                requestedOrientation = hasBothConfigs
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                // Change the orientation depending on the default config
                requestedOrientation = hasBothConfigs
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        activity.setRequestedOrientation(requestedOrientation);

        // Compute camera orientation issue
        int result = (info.orientation - degrees + 360) % 360;

        camera.setDisplayOrientation(result);
    }

    /**
     * Requests that a single auto focus cycle takes place.
     */
    final void requestAutoFocus() {
        if (this.autoFocusSupported) {
            Camera camera = this.camera;
            if (camera != null) {
                camera.autoFocus(new LegacyAutoFocusCallback(this));
            }
        }
    }

    /**
     * Stop the camera and remove all related resources and callbacks.
     */
    @Override
    protected synchronized void stopScanning() {
        if (camera != null) {
            stopped = true;
            // If auto focus is supported, cancel any pending task
            if (this.autoFocusSupported) {
                camera.cancelAutoFocus();
            }
            camera.stopPreview();
            camera.setPreviewCallback(null);
            // Stop handling surface callback
            this.getHolder().removeCallback(surfaceCallback);
            camera.release();
            camera = null;

            // Release memory used by the image buffers
            previewBuffer = null;
            scanBuffer = null;
        }
    }
}
