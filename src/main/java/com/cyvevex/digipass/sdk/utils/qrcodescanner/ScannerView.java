package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceView;

/**
 *
 * <p>This abstract class defines how to preview an image stream to the user depending on the implementation (legacy or 2+ APIs)</p>
 *
 */
@SuppressLint("NewApi")
public abstract class ScannerView extends SurfaceView {

    // Owner activity of the scanner
    protected Activity activity;
    // Type of code we must search
    protected int codeType;
    // Indicates if the camera is stopped: true if stopped, else false.
    //  Used to cancel auto focus in that case.
    protected boolean stopped;
    // Receives scan results and errors
    protected ImageScannerCallback callback;

    public ScannerView(final Activity activity) {
        super(activity);

        stopped = false;
        this.activity = activity;
    }

    /**
     * Computes the best aspect ratio for a given surface.
     *
     * @param first the first value of the surface.
     * @param second the second value of the surface.
     * @return Its ratio normalized to land in [1;infinite].
     */
    protected float computeAspectRatio(float first, float second) {
        return Math.max(first, second) / Math.min(first, second);
    }

    /**
     * Returns the raw framing rectangle for the specified parameter.
     * @param width The width of the frame.
     * @param height The height of the frame.
     * @return A centered square when the overlay is enabled, else the whole frame.
     */
    protected Rect getFramingRect(int width, int height) {
        if (((QRCodeScannerSDKActivity) activity).isOverlayEnabled()) {
            int smallestSide = Math.min(width, height);
            int biggestSide = Math.max(width, height);
            int finalSide = biggestSide / 2 > smallestSide ? smallestSide * 2 : biggestSide;
            finalSide /= 2;

            int leftOffset = (width - finalSide) / 2;
            int topOffset = (height - finalSide) / 2;
            return new Rect(leftOffset, topOffset, leftOffset + finalSide, topOffset + finalSide);
        } else {
            return new Rect(0, 0, width, height);
        }
    }

    /**
     * Crops the preview Y array to the given framing rectangle.
     *
     * @param data The preview frame.
     * @param previewWidth Width of the camera preview image.
     * @param previewHeight Height of the camera preview image.
     * @param rect The framing rect in image coordinates.
     * @return The cropped array.
     */
    protected byte[] cropPreview(byte[] data, int previewWidth, int previewHeight, Rect rect) {
        byte[] croppedUArray = new byte[rect.width() * rect.height()];

        int rw = rect.width();
        for (int i = rect.top; i < rect.bottom; i++) {
            int croppedOffset = (i - rect.top) * rw;
            int previewOffset = i * previewWidth;
            for (int x = rect.left; x < rect.right; x++) {
                croppedUArray[croppedOffset + x - rect.left] = data[previewOffset + x];
            }
        }
        return croppedUArray;
    }

    /**
     * Returns the device's default orientation based on the current display orientation
     *
     * @return Orientation.PORTRAIT or Orientation.LANDSCAPE;
     */
    protected int getDeviceDefaultOrientation() {

        Configuration config = getResources().getConfiguration();

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        if ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;

        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }

    }

    /**
     * Stop the camera and remove all related resources and callbacks.
     */
    protected abstract void stopScanning();

    /**
     * Sets the QR Code type to scan for.
     *
     * @param codeType Either QRCodeScannerSDKConstants.CRONTO_CODE or QRCodeScannerSDKConstants.QR_CODE to specify which type of QR Code to scan
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    /**
     *
     * Sets a callback to receive scanned images and errors.
     *
     * @param callback An implementation of {@link ImageScannerCallback}
     */
    public void setImageScannerCallback(ImageScannerCallback callback) {
        this.callback = callback;
    }
}
