/*
 * Scans codes from a camera2 preview: images from an ImageReader are converted from YUV to RGB and
 * decoded through a ScanCallback, and the first non-null result vibrates and is reported once. The
 * constructor builds the surface, device, session and image callbacks, gets the CameraManager and
 * starts a background HandlerThread. Decoding runs on an RxJava computation thread and results
 * arrive on the main thread. A static isDecoding flag drops frames while one is in work, stopped
 * blocks further results, and a lock on this scanner keeps release() from closing the reader
 * during a conversion. restart() builds new session and surface callbacks and a new background
 * thread.
 */
package com.db.pbc.phototan.db.camera.scanner;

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
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import timber.log.Timber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Scanner extends CameraPreview {

    private SurfaceHolder.Callback surfaceHolderCallback;
    CameraDevice.StateCallback cameraDeviceStateCallback;
    CameraCaptureSession.StateCallback captureSessionListener;
    ImageReader.OnImageAvailableListener imageCaptureListener;

    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;
    ImageReader imageReader;

    HandlerThread backgroundThread;
    /**
     * Handler on backgroundThread's looper; replaced by restart() together with the thread.
     */
    Handler backgroundHandler;

    CameraManager cameraManager;
    String cameraDeviceId;

    ScanCallback callback;

    /**
     * Set after the first delivered result and by release(); frames and results arriving
     * afterwards are dropped.
     */
    protected boolean stopped = false;

    private CompositeDisposable disposable;
    /**
     * Static, so one flag is shared by every instance; while true, each new image is acquired and
     * closed unprocessed.
     */
    private static boolean isDecoding;

    public Camera2Scanner(Activity activity, ScanCallback callback) {
        super(activity.getApplicationContext());
        surfaceHolderCallback = createSurfaceCallback();
        cameraDeviceStateCallback = createStateCallback();
        captureSessionListener = createSessionCallback();
        imageCaptureListener = createImageListener();
        disposable = new CompositeDisposable();

        this.activity = activity;
        this.callback = callback;
        // A failure here reports onFailure.
        try {
            cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

            getHolder().addCallback(surfaceHolderCallback);
            backgroundThread = new HandlerThread("Camera Background");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        } catch (Exception e) {
            callback.onFailure();
        }
    }

    /**
     * Always at least 1 whatever the orientation: 1920x1080 and 1080x1920 both give 1.78.
     */
    private float aspectRatio(int width, int height) {
        float smaller = Math.min(width, height);
        float larger = Math.max(width, height);
        return larger / smaller;
    }

    /**
     * Arrays.asList is backed by the given array, so sorting reorders the caller's array too.
     */
    Size chooseBestSize(SurfaceHolder holder, Size[] sizes) {
        Rect frame = holder.getSurfaceFrame();
        float ratio = aspectRatio(frame.width(), frame.height());

        List<Size> sizeList = Arrays.asList(sizes);

        Collections.sort(sizeList, (a, b) ->
                a.getHeight() * a.getWidth() - b.getHeight() * b.getWidth());

        // The largest size is the fallback when nothing qualifies; an empty array makes this get
        // fail.
        Size bestCandidate = sizeList.get(sizeList.size() - 1);
        float bestRatio = 1024;
        Size secondCandidate = null;
        float secondRatio = 1024;

        for (int i = 0; i < sizeList.size(); ++i) {
            Size size = sizeList.get(i);
            long pixels = size.getWidth() * size.getHeight();
            float candidateRatio = aspectRatio(size.getWidth(), size.getHeight());
            float delta = Math.abs(candidateRatio - ratio);

            // The allowance grows by 0.01 per index, so larger sizes win with slightly worse
            // ratios: at i = 5 a delta of 0.04 replaces a best delta of 0.0.
            if (pixels >= 320 * 240 && size.getWidth() <= 1280 && delta <= bestRatio + i * 0.01f) {
                bestRatio = delta;
                bestCandidate = size;
            }

            // The second candidate also needs a width of at least 640.
            if (pixels >= 320 * 240 && size.getWidth() <= 1280 && size.getWidth() >= 640 && delta <= secondRatio + i * 0.01f) {
                secondRatio = delta;
                secondCandidate = size;
            }
        }
        // The best candidate is returned only when the second's delta is more than 0.3 worse, e.g.
        // best 0.0 and second 0.4; with second 0.2 the second is returned.
        if (secondCandidate != null && (bestRatio + 0.3f) < secondRatio)
            return bestCandidate;
        else if (secondCandidate != null)
            return secondCandidate;
        return bestCandidate;
    }

    // Converts a planar YUV image into packed 3-byte RGB pixels using integer approximations
    private void convertYuvToRgb(Image image, byte[] out) {
        int width = image.getWidth();
        int height = image.getHeight();

        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();

        int bufferIndex = 0;
        // Each plane is copied into an array; the rewind makes the copy start at the beginning of
        // the buffer.
        final byte[] ydata = new byte[yBuffer.remaining()];
        ((Buffer) yBuffer).rewind();
        yBuffer.get(ydata);

        final byte[] udata = new byte[uBuffer.remaining()];
        ((Buffer) uBuffer).rewind();
        uBuffer.get(udata);

        final byte[] vdata = new byte[vBuffer.remaining()];
        ((Buffer) vBuffer).rewind();
        vBuffer.get(vdata);

        // Plane 2's strides are applied to both chroma planes.
        int pixelStride = image.getPlanes()[2].getPixelStride();
        int rowStride = image.getPlanes()[2].getRowStride();
        int yRowStride = image.getPlanes()[0].getRowStride();

        int r, g, b, y, u, v;

        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                // The output is packed at width per row while luma uses its own row stride, so row
                // padding is skipped.
                int pixelIndex = j * width + k;
                int uvIndex = j >> 1;
                // Chroma index example: j = 3, k = 5, rowStride 640, pixelStride 2 gives 1*640 +
                // 2*2 = 644.
                uvIndex = (uvIndex * rowStride) + ((k >> 1) * pixelStride);

                y = ydata[j * yRowStride + k];
                v = vdata[uvIndex];
                u = udata[uvIndex];

                // Java bytes are signed; negative luma is shifted up to its unsigned value.
                if (y < 0)
                    y += 256;

                // Centers chroma on zero, giving -128..127.
                if (u < 0)
                    u += (128);
                else u -= 128;

                // Centered the same way as u.
                if (v < 0)
                    v += (128);
                else v -= 128;

                // The shift sums approximate 1.40625*V for red, -0.34375*U - 0.71875*V for green
                // and 1.765625*U for blue. Each channel is clamped to 0..255 before the byte cast.
                r = y + v + (v >> 2) + (v >> 3) + (v >> 5);
                if (r < 0)
                    r = 0;
                else if (r > 255)
                    r = 255;

                g = y - ((u >> 2) + (u >> 4) + (u >> 5)) - ((v >> 1) + (v >> 3) + (v >> 4) + (v >> 5));
                if (g < 0)
                    g = 0;
                else if (g > 255)
                    g = 255;

                b = y + u + (u >> 1) + (u >> 2) + (u >> 6);
                if (b < 0)
                    b = 0;
                else if (b > 255)
                    b = 255;

                // Each pixel takes 3 bytes in r, g, b order.
                bufferIndex = pixelIndex * 3;
                out[bufferIndex + 0] = (byte) r;
                out[bufferIndex + 1] = (byte) g;
                out[bufferIndex + 2] = (byte) b;
            }
        }
    }

    private SurfaceHolder.Callback createSurfaceCallback() {
        return new PreviewCallback(this);
    }

    private CameraDevice.StateCallback createStateCallback() {
        return new CameraDeviceCallback(this);
    }

    private ImageReader.OnImageAvailableListener createImageListener() {
        // Each available image starts a Single of a placeholder string that is mapped on a
        // computation thread, where the frame is converted and decoded.
        return (reader) -> {
            Single<String> obs = Single.just(" ");
            disposable.add(obs.observeOn(Schedulers.computation()).map((ignored) -> {

                    // While another frame is decoding, this one is still taken and closed so the
                    // reader can keep producing images.
                    if(isDecoding){
                        Image image = reader.acquireLatestImage();
                        if (image != null)
                            image.close();
                        // Ends in the error handler, which leaves the flag to the decode that set it.
                        throw new CancellationException();
                    }
                    isDecoding = true;
                    // Shares the lock that release() takes before closing the reader.
                    synchronized (this) {
                        // A null from map becomes a NullPointerException in RxJava 2, so null
                        // results here and below end in the error handler, which clears
                        // isDecoding; only non-null decodes reach onResult.
                        if (stopped)
                            return null;
                        Image image = reader.acquireLatestImage();
                        if (image != null && callback != null) {
                            int width = image.getWidth();
                            int height = image.getHeight();

                            // A new array of width*height*3 bytes is allocated for each decoded
                            // frame.
                            byte[] out = new byte[width * 3 * height];
                            convertYuvToRgb(image, out);
                            String result = callback.decode(out, width, height);

                            if (image != null)
                                image.close();

                            return result;
                        }
                    }
                     isDecoding = false;
                    return null;


                    }).observeOn(AndroidSchedulers.mainThread()).subscribe((res) -> {
                // Runs on the main thread; the first result sets stopped, so results finishing
                // later are not reported.
                isDecoding = false;
                if (callback == null || stopped)
                    return;
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                stopped = true;
                callback.onResult(res);
            }, (err) -> {
                Timber.w("Error during image processing");
                // Any error other than the skip signal clears the flag, including the null-result
                // case above.
                if (!(err instanceof CancellationException))
                    isDecoding = false;

            }));
        };
    }

    private CameraCaptureSession.StateCallback createSessionCallback() {
        return new CaptureSessionCallback(this);
    }

    // Locks the activity to its current orientation and sets the matching JPEG orientation
    final void setAndLockCameraOrientation(CaptureRequest.Builder builder) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int degrees = 0;
        // reverse picks the mapping for devices whose natural orientation is landscape.
        int defaultOrientation = getDeviceDefaultOrientation();
        boolean reverse = defaultOrientation == Configuration.ORIENTATION_LANDSCAPE;

        try {
            if (cameraDeviceId != null) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraDeviceId);
                int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // Example: ROTATION_90 on a natural-portrait device locks LANDSCAPE with degrees
                // 90.
                switch (rotation) {
                    case Surface.ROTATION_0: {
                        orientation = reverse ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    }
                    case Surface.ROTATION_90: {
                        degrees = 90;
                        orientation = reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    }
                    case Surface.ROTATION_180: {
                        degrees = 180;
                        orientation = reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    }
                    case Surface.ROTATION_270: {
                        degrees = 270;
                        orientation = reverse ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    }
                }

                activity.setRequestedOrientation(orientation);

                // Sensor 90 gives 90 at ROTATION_0, 0 at ROTATION_90 and 180 at ROTATION_270.
                int jpegOrientation = (sensorOrientation - degrees + 360) % 360;
                builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
            }
        } catch (CameraAccessException e) {
            callback.onFailure();
        }
    }


    @Override
    public void release() {
        callback = null;
        stopped = true;
        if(cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if(captureSession != null) {
            captureSession.close();
            captureSession = null;
        }


        getHolder().setFixedSize(0,0);
        // Disposing cancels pending image chains.
        disposable.dispose();
        // The disposed chain's handlers no longer run to clear this after a decode in progress.
        isDecoding = false;
        // The lock waits for a conversion still reading an image of the reader.
        synchronized (this) {
            if (imageReader != null)
                imageReader.close();
        }
        if (backgroundThread != null)
            backgroundThread.quitSafely();
        // Nulled after the background thread is told to quit.
        cameraManager = null;
    }

    @Override
    public void restart() {
        captureSessionListener = createSessionCallback();
        surfaceHolderCallback = createSurfaceCallback();
        backgroundThread = new HandlerThread("Camera Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }


    /**
     * Landscape means the device's natural orientation is landscape: e.g. ROTATION_90 with a
     * portrait configuration.
     */
    protected int getDeviceDefaultOrientation() {
        Configuration config = getResources().getConfiguration();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT))
            return Configuration.ORIENTATION_LANDSCAPE;
        else return Configuration.ORIENTATION_PORTRAIT;
    }
}
