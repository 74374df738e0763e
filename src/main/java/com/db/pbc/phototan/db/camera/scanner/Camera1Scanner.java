/*
 * Opens the first back-facing camera (or camera 0 when none faces back) through the legacy
 * android.hardware.Camera API, shows its preview on this surface and hands preview frames to a
 * ScanCallback for decoding. The constructor opens the camera and installs the buffered preview
 * callback. ScannerSurfaceCallback then sizes the preview, allocates bufferIn and bufferOut,
 * queues bufferIn and starts preview. Each frame runs on its own thread: it is converted from NV21
 * into bufferOut and decoded, and a null result requeues bufferIn for the next frame. A non-null
 * result vibrates, sets done and reports the text until restart() clears done and requeues the
 * buffer.
 */
package com.db.pbc.phototan.db.camera.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Vibrator;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.List;

public class Camera1Scanner extends CameraPreview {

    /**
     * Read and configured by ScannerSurfaceCallback; null once release() has run.
     */
    Camera camera;
    /**
     * The only buffer handed to the camera, so a new frame arrives only after processFrame or
     * restart() queues it again.
     */
    byte[] bufferIn;
    /**
     * Reused RGB output for every frame, 3 bytes per pixel.
     */
    byte[] bufferOut;

    ScanCallback callback;
    private int cameraId;

    /**
     * Set by a successful decode or by release(); while true, incoming frames are ignored and the
     * buffer is not requeued.
     */
    private boolean done = false;
    /**
     * Written by chooseFocusMode and read by startAutoFocus to decide whether to loop autofocus.
     */
    private boolean autofocusSupported = false;

    private final SurfaceHolder.Callback surfaceCallback;

    public Camera1Scanner(Activity activity, ScanCallback callback) {
        super(activity.getApplicationContext());
        // Kept in a field so release() removes the same instance that was added below.
        surfaceCallback = new ScannerSurfaceCallback(this);
        this.activity = activity;
        this.callback = callback;

        // openCamera has already reported onFailure, and the surface callback is never registered,
        // so no preview starts.
        if (!openCamera(callback))
            return;

        setupPreviewCallback();

        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * The surface ratio is height/width while each candidate's ratio is width/height, so a
     * portrait surface is matched against landscape camera sizes: a 1080x1920 surface gives 1.78,
     * and an 800x480 size gives 1.67 with delta 0.11. Returns null if no size meets the limits
     * below.
     */
    final Camera.Size chooseBestPreviewSize(SurfaceHolder holder, Camera camera) {
        Rect frame = holder.getSurfaceFrame();

        float ratio = (float) frame.height() / frame.width();
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();

        // Ascending pixel count; because the tests below use <=, a later, larger size with an
        // equal delta replaces an earlier one.
        Collections.sort(sizes, (a, b) ->
                a.height * a.width - b.height * b.width);

        Camera.Size bestCandidate = null;
        // 999 exceeds any realistic delta, so the first qualifying size is always taken.
        float bestRatio = 999;
        Camera.Size secondCandidate = null;
        float secondRatio = 999;

        for (int i = 0, l = sizes.size(); i < l; ++i) {
            Camera.Size size = sizes.get(i);
            int width = size.width;
            int height = size.height;

            int pixels = width * height;
            float candidateRatio = (float) width / height;
            float delta = Math.abs(candidateRatio - ratio);

            // Best candidate: at least 320x240 pixels and no wider than 800.
            if (pixels >= 320 * 240 && size.width <= 800 && delta <= bestRatio) {
                bestRatio = delta;
                bestCandidate = size;
            }

            // Second candidate adds a 600-pixel minimum width.
            if (pixels >= 320 * 240 && size.width <= 800 && size.width >= 600 && delta <= secondRatio) {
                secondRatio = delta;
                secondCandidate = size;
            }
        }

        // The wider candidate wins when its delta is within 0.3 of the best, e.g. best 0.05 and
        // second 0.20 returns the second.
        if (secondCandidate != null && Math.abs(bestRatio - secondRatio) <= 0.3)
            return secondCandidate;
        else
            return bestCandidate;
    }


    /**
     * The first pair applies when displayOrientation is landscape, the second otherwise.
     */
    private void applyOrientation(int displayOrientation, int landscapeOrientation, int landscapeDegrees, int portraitOrientation, int portraitDegrees) {
        if (displayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(landscapeOrientation);
            camera.setDisplayOrientation(landscapeDegrees);
        } else {
            activity.setRequestedOrientation(portraitOrientation);
            camera.setDisplayOrientation(portraitDegrees);
        }
    }

    // NV21: interleaved chroma pairs follow the Y plane, each pair shared by a 2x2 pixel block
    private void convertNv21ToRgb(byte[] data, byte[] result, int width, int height) {
        // The interleaved chroma bytes start right after the width*height luma bytes.
        int framesize = width * height;
        int u = 0, v = 0, y;
        int r, g, b, bufferIndex = 0;

        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row holds width bytes (width/2 pairs) and serves two luma rows, so rows
            // 2 and 3 both read chroma row 1.
            int bufferOffset = (j >> 1) * width;
            for (int i = 0; i < width; i++, yp++) {
                y = data[yp];
                if (y < 0)
                    y += 256;

                // Chroma is read on even columns only; the following odd column reuses the same
                // pair.
                if ((i & 1) != 1) {
                    // ((i >> 1) << 1) rounds i down to even; the first byte of the pair goes to v
                    // and the second to u.
                    v = data[bufferOffset + framesize + ((i >> 1) << 1)];
                    // Centers the signed byte on zero: raw 200 reads as -56 and becomes 72, raw 50
                    // becomes -78.
                    if (v < 0)
                        v += (128);
                    else v -= 128;

                    u = data[bufferOffset + framesize + ((i >> 1) << 1) + 1];
                    if (u < 0)
                        u += (128);
                    else u -= 128;
                }

                // Shift sums give 1.40625*u for this channel; the clamp keeps each channel within
                // 0..255 before the byte cast.
                r = y + u + (u >> 2) + (u >> 3) + (u >> 5);
                if (r < 0)
                    r = 0;
                else if (r > 255)
                    r = 255;

                // Subtracts 0.34375*v and 0.71875*u.
                g = y - ((v >> 2) + (v >> 4) + (v >> 5)) - ((u >> 1) + (u >> 3) + (u >> 4) + (u >> 5));
                if (g < 0)
                    g = 0;
                else if (g > 255)
                    g = 255;

                // Adds 1.765625*v.
                b = y + v + (v >> 1) + (v >> 2) + (v >> 6);
                if (b < 0)
                    b = 0;
                else if (b > 255)
                    b = 255;

                // Each pixel takes 3 bytes written in b, g, r order.
                bufferIndex = yp * 3;
                result[bufferIndex] = (byte) b;
                result[bufferIndex + 1] = (byte) g;
                result[bufferIndex + 2] = (byte) r;
            }
        }
    }

    /**
     * Stops at the first back-facing camera; if none faces back, cameraId stays 0. Any exception
     * from the lookup or Camera.open reports onFailure and returns false.
     */
    private boolean openCamera(ScanCallback callback) {
        try {
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }

            camera = Camera.open(cameraId);
        } catch (Exception e) {
            if (callback != null)
                callback.onFailure();
            return false;
        }

        return true;
    }

    /**
     * Preference order is macro, auto, fixed, then the first supported mode; only macro and auto
     * enable the autofocus loop.
     */
    final String chooseFocusMode(Camera c) {
        List<String> modes = c.getParameters().getSupportedFocusModes();

        if (modes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            autofocusSupported = true;
            return Camera.Parameters.FOCUS_MODE_MACRO;
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            autofocusSupported = true;
            return Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            autofocusSupported = false;
            return Camera.Parameters.FOCUS_MODE_FIXED;
        } else {
            autofocusSupported = false;
            return modes.get(0);
        }
    }

    /**
     * The lock keeps decoding from overlapping release(), which is synchronized on the same object
     * and clears the buffers. The return value is not read by its caller.
     */
    private boolean processFrame(byte[] bytes, Camera camera) {
        String result = null;

        synchronized (this) {
            if (!done) {
                Camera.Size size = camera.getParameters().getPreviewSize();

                if (callback != null) {
                    convertNv21ToRgb(bytes, bufferOut, size.width, size.height);
                    result = callback.decode(bufferOut, size.width, size.height);
                }
            }
        }

        // No code found, or scanning already finished: the buffer is requeued so the camera keeps
        // delivering frames.
        if (callback == null || result == null || done) {
            camera.addCallbackBuffer(bufferIn);
            return false;
        }

        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        // bufferIn stays out of the camera's queue, so frames stop until restart().
        done = true;
        callback.onResult(result);

        return true;
    }

    private void setupPreviewCallback() {
        // Each frame is processed on a new thread, and with a single queued buffer only one frame
        // is pending at a time. Exceptions from processing are discarded.
        camera.setPreviewCallbackWithBuffer((bytes, cam) -> {
            if (done)
                return;

            Thread t = new Thread(() -> {
                try {
                    processFrame(bytes, cam);
                } catch (Exception ex) {
                }
            });

            t.start();
        });
    }

    /**
     * Each completed autofocus schedules the next one 500 ms later on this view's handler, so
     * focusing repeats for as long as the camera exists; a call that throws, such as after
     * release() nulled the camera, ends the loop.
     */
    final void startAutoFocus() {
        if (autofocusSupported)
            camera.autoFocus((success, cam) -> {
                postDelayed(() -> {
                    if (cam != null)
                        try {
                            startAutoFocus();
                        } catch (Exception e) {
                        }
                }, 500);
            });
    }

    @Override
    public synchronized void release() {
        if (camera != null) {
            done = true;

            camera.cancelAutoFocus();
            camera.stopPreview();
            camera.setPreviewCallback(null);
            getHolder().removeCallback(surfaceCallback);
            camera.release();
            camera = null;
            bufferIn = null;
            bufferOut= null;
        }
    }

    @Override
    public void restart() {
        // Resumes scanning after a result by clearing done and giving the camera its buffer again;
        // needs a camera that has not been released.
        done = false;

        camera.addCallbackBuffer(bufferIn);
    }

    /**
     * Sensor orientation minus display rotation gives the preview angle: sensor 90 at ROTATION_0
     * gives 90, at ROTATION_90 gives 0.
     */
    public void updateDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // On API 23 and above only the preview is rotated; older versions also lock the activity
        // to its current orientation.
        if (Build.VERSION.SDK_INT > 22) {
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int result = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(result);

            return;
        }

        Configuration config = activity.getResources().getConfiguration();
        // Landscape here means the device's natural orientation is landscape: ROTATION_0 or 180
        // with a landscape configuration, or ROTATION_90 or 270 with a portrait one.
        int displayOrientation = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // Each rotation locks the activity where it currently is and applies a fixed preview angle
        // for natural-landscape or natural-portrait devices.
        switch (rotation) {
            case Surface.ROTATION_0: {
                applyOrientation(displayOrientation, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 0,
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 90);
                break;
            }
            case Surface.ROTATION_90: {
                applyOrientation(displayOrientation, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, 270,
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 0);
                break;
            }
            case Surface.ROTATION_180: {
                applyOrientation(displayOrientation, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, 180,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, 270);
                break;
            }

            case Surface.ROTATION_270: {
                applyOrientation(displayOrientation, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 90,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, 180);
                break;
            }
        }
    }
}
