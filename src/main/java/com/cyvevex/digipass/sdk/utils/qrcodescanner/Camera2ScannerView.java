package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 *
 * <p>This class represents the 2+ APIs android camera preview implemented through <b>android.hardware.camera2.*</b> package.</p>
 *
 */
@TargetApi(21)
public class Camera2ScannerView extends ScannerView {

    // Set while a decode task runs; shared by all instances
    static boolean decoding;

    // Camera listeners
    final CameraDevice.StateCallback deviceStateCallback;
    final CameraCaptureSession.StateCallback sessionStateCallback;
    final ImageReader.OnImageAvailableListener imageListener;
    // Calls back on surface state
    final SurfaceHolder.Callback surfaceCallback;
    // ImageReader which will handle on image available
    ImageReader imageReader;
    // Currently opened camera
    CameraDevice cameraDevice;
    // Session that will capture camera frames
    CameraCaptureSession captureSession;
    // Current camera description
    String cameraId;
    // Camera thread and handler which will host the internal camera event handlers
    HandlerThread backgroundThread;
    Handler backgroundHandler;
    // Used to enforce camera single use
    Semaphore cameraLock = new Semaphore(1);

    public Camera2ScannerView(final Activity activity) {
        super(activity);

        surfaceCallback = new PreviewSurfaceCallback(this);

        deviceStateCallback = new CameraStateCallback(this);

        sessionStateCallback = new CaptureSessionCallback(this);

        imageListener = new ImageAvailableListener(this);

        try {
            CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

            // Set this activity as a callback for when the camera surface is created
            this.getHolder().addCallback(surfaceCallback);

            backgroundThread = new HandlerThread("background");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        catch (Exception exception) {
            // Notify the owner of this exception
            if (this.callback != null) {
                this.callback.onExceptionThrown(exception);
            }
        }
    }

    /**
     * Selects the supported preview size that best fits the surface size.
     * @param holder SurfaceHolder fo the surface which represents the camera's image.
     * @param outputSizes List of supported capture formats for this camera.
     * @return The best {@link Size} found, or null if none found.
     */
    Size chooseBestPreviewSize(SurfaceHolder holder, Size[] outputSizes) {
        Size desiredResolution = null;
        float bestRatioDifference = 1024;

        // Compute the aspect ratio of the surface area
        Rect surfaceSize = holder.getSurfaceFrame();
        float surfaceAspectRatio = computeAspectRatio((float) surfaceSize.width(),
                (float) surfaceSize.height());

        // Get the list of the supported preview sizes from the camera
        List<Size> sizes = Arrays.asList(outputSizes);

        // Parse the available sizes for the current device's camera
        for (Size size : sizes) {
            // Compute the aspect ratio difference between the camera and surface
            float difference = Math.abs(surfaceAspectRatio -
                    computeAspectRatio((float) size.getWidth(), (float) size.getHeight()));
            // If the difference is lower, update new best values
            if (difference < bestRatioDifference) {
                bestRatioDifference = difference;
                desiredResolution = size;
            }
        }
        return desiredResolution;
    }

    /**
     * Locks the activity orientation and sets the matching capture orientation.
     * @param previewBuilder The capture builder to set the orientation on.
     */
    final void setAndLockCameraOrientation(CaptureRequest.Builder previewBuilder) {

        //Get the current device orientation
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int defaultOrientation = getDeviceDefaultOrientation();
        int orientation = 0;

        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The device's natural orientation may be landscape (e.g. tablets).
        boolean hasBothConfigs = defaultOrientation == Configuration.ORIENTATION_LANDSCAPE;

        try {
            if (this.cameraId != null) {
                // Get the camera's current sensor orientation.
                CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                // According to screen orientation, setup camera orientation
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = 0;
                        requestedOrientation = hasBothConfigs
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        orientation = 90;
                        requestedOrientation = hasBothConfigs
                                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        orientation = 180;
                        requestedOrientation = hasBothConfigs
                                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_270:
                        orientation = 270;
                        requestedOrientation = hasBothConfigs
                                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
                activity.setRequestedOrientation(requestedOrientation);
                //Compute camera orientation issue
                int deviceOrientation = (sensorOrientation - orientation + 360) % 360;
                previewBuilder.set(CaptureRequest.JPEG_ORIENTATION, deviceOrientation);
            }

        } catch (CameraAccessException exception) {
            if (this.callback != null) {
                this.callback.onExceptionThrown(exception);
            }
            }
    }

    /**
     * Stop the camera and remove all related resources and callbacks.
     */
    @Override
    protected void stopScanning() {
        try {
            cameraLock.acquireUninterruptibly();

            stopped = true;

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }

            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (this.getHolder() != null) {
                this.getHolder().setFixedSize(0, 0);
            }

            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }

            this.callback = null;
        } catch (Exception exception) {
            if (callback != null) {
                callback.onExceptionThrown(exception);
            }
        }
        finally {
            cameraLock.release();
        }
    }
}
