/*
 * Builds the scanning screen inside the given FrameLayout and hands scan events to a caller's
 * ScanCallback. On first start, a setup posted 15 ms later on the main looper does four things: it
 * adds a Camera2Scanner or Camera1Scanner preview, draws the indicator dots, starts a 20-second
 * timeout and starts a 70 ms dot animation. The preview reports back through this object, which
 * passes its events to the caller on the UI thread. stop undoes all of it, so a later start runs
 * the full setup again.
 */
package com.db.pbc.phototan.db.camera.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.db.pbc.phototan.db.ui.camera.CameraFragment;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKJNIWrapper;

import java.util.Timer;

/**
 * CameraScanner is responsible for setting up the scanner UI and camera preview
 * and instantiating a new CameraPreview based on the camera API fitting the
 * current android version
 * <p>
 */
public class CameraScanner implements ScanCallback {

    private static final int DOT_SIZE = 20;
    /**
     * DotAnimationTask bounces between indices 0 and 6, so changing this count also means changing
     * that task.
     */
    private static final int DOT_COUNT = 7;

    /**
     * Cleared by stop, so every forwarding method checks it for null.
     */
    ScanCallback callback;
    private CameraPreview preview;
    private FrameLayout cameraFrameLayout;

    private Timer animTimer;
    ImageView[] animDots;
    Drawable dotOffDrawable;
    Drawable dotOnDrawable;
    private Timer timeoutTimer;

    /**
     * Set before the delayed setup runs and cleared by stop, so a setup that is still pending can
     * see that it was cancelled.
     */
    private boolean running = false;
    final CameraFragment cameraFragment;

    public CameraScanner(CameraFragment cameraFragment, FrameLayout cameraFrameLayout) {
        this.cameraFragment = cameraFragment;
        this.cameraFrameLayout = cameraFrameLayout;
    }

    /**
     * Converts Density-independent Pixel unit to Pixel based on the current device
     * density.
     *
     * @param dp the provided value in DP unit
     * @return the value in Pixel
     */
    private int dpToPx(int dp) {
        // The cast truncates the float result; at density 2.0, 20 dp gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, cameraFragment.getResources().getDisplayMetrics());
    }

    /**
     * Loads the dot drawable resources based on the name.
     *
     * @param dotName the name of the drawable resource
     * @return the dot drawable object or null if requested with the wrong DOT name
     */
    private Drawable loadDrawable(String dotName) {
        String pkgName = cameraFragment.getActivity().getPackageName();
        int resId =
                cameraFragment.getResources().getIdentifier(dotName, "drawable", pkgName);
        // getIdentifier returns 0 when no drawable of that name exists, and that case is turned
        // into null.
        return resId == 0 ? null : cameraFragment.getResources().getDrawable(resId);
    }

    private void cancelAnimTimer() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void setupDots() {
        dotOffDrawable = loadDrawable("camera_circle_off");
        dotOnDrawable = loadDrawable("camera_circle_on");

        animDots = new ImageView[DOT_COUNT];
        Point size = new Point();
        cameraFragment.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Spreads the dots over the screen width minus two dot widths. For example, at 1080 px
        // width and density 2.0 this gives (1080 - 40 - 40) / 6 = 166 px between dot starts, after
        // integer division.
        int space = (size.x - dpToPx(DOT_SIZE) - dpToPx(DOT_SIZE)) / (DOT_COUNT - 1);
        for (int i = 0; i < DOT_COUNT; i++) {
            animDots[i] = new ImageView(cameraFragment.getActivity());
            animDots[i].setImageDrawable(dotOffDrawable);
            animDots[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cameraFrameLayout.addView(animDots[i], dpToPx(DOT_SIZE), dpToPx(DOT_SIZE));

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animDots[i].getLayoutParams();
            // Dot i starts half a dot in from the left plus i gaps; with the numbers above, the
            // dots start at 20, 186 and so on up to 1016 px.
            params.leftMargin = dpToPx(DOT_SIZE / 2) + space * i;
            params.topMargin = dpToPx(DOT_SIZE / 2);
            params.gravity = Gravity.TOP;
            animDots[i].setLayoutParams(params);
        }
    }

    private void setupPreview() {
        // A view can have only one parent, so a preview that is still attached elsewhere is
        // replaced by a new instance before addView.
        if (preview == null || preview.getParent() != null) {
            preview = supportsCamera2Preview() ? new Camera2Scanner(cameraFragment.getActivity(), this) :
                    new Camera1Scanner(cameraFragment.getActivity(), this);
        }
        cameraFrameLayout.addView(preview);
    }

    @SuppressLint("NewApi")
    private boolean supportsCamera2Preview() {
        // Camera2 is used only from Android M up, and only when some back-facing camera reports
        // FULL hardware support; every other case, including an access error, falls back to
        // Camera1Scanner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        CameraManager manager = (CameraManager) cameraFragment.getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                // Check if usable
                int lens = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lens == CameraCharacteristics.LENS_FACING_BACK) {
                    int support = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    if (support == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                        return true;
                    }
                }
            }
        } catch (CameraAccessException e) {
            return false;
        }
        return false;
    }

    private void startDotAnimation() {
        cancelAnimTimer();
        animTimer = new Timer();
        // Runs on the Timer thread every 70 ms, first after 70 ms; cancelling first keeps only one
        // animation timer alive.
        animTimer.schedule(new DotAnimationTask(this), 70, 70);
    }

    private void startTimeout() {
        cancelTimeoutTimer();
        timeoutTimer = new Timer();
        // Runs UiDelayTask once, 20 s after the latest call, because each call replaces the
        // previous timer.
        timeoutTimer.schedule(new UiDelayTask(this), 20000);
    }

    @Override
    public String decode(byte[] data, int width, int height) {
        return QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(data, width, height);
    }

    @Override
    public void onPreviewStarted() {
        // Preview events can come from other threads; the callback is read on the UI thread, after
        // stop may already have cleared it.
        cameraFragment.getActivity().runOnUiThread(() -> {
            if (callback != null) {
                callback.onReady();
            }
        });
    }

    public void start(ScanCallback callback) {
        this.callback = callback;
        if (running) {
            // Within the first 15 ms the delayed setup has not created the preview yet.
            if (preview != null)
                preview.restart();
            startTimeout();
        } else {
            running = true;
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                // If stop runs within the 15 ms delay, running is false here and the setup is
                // skipped.
                if (!running) {
                    return;
                }
                setupPreview();
                setupDots();
                startTimeout();
                startDotAnimation();
            }, 15);
        }
    }

    @Override
    public void onResult(String result) {
        cameraFragment.getActivity().runOnUiThread(() -> {
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void onFailure() {
        cameraFragment.getActivity().runOnUiThread(() -> {
            if (callback != null) {
                callback.onFailure();
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        // running and callback are cleared first, so a pending setup and any events still in
        // flight do nothing.
        running = false;
        callback = null;
        cancelTimeoutTimer();
        cancelAnimTimer();
        if (preview != null) {
            preview.release();
            preview = null;
        }
        cameraFrameLayout.removeAllViews();
    }

    /**
     * The UI thread receives onReady, onResult and onFailure from this class.
     */
    public interface ScanCallback {

        void onReady();

        void onResult(String result);

        void onFailure();

        void onClosed();
    }
}
