/*
 * Drives the scanner activity under Robolectric with a shadow camera and faked preview surfaces,
 * then checks what the activity hands back through its result. setUp registers a back camera and
 * grants the camera permission. Each scanning test then fires surfaceCreated on the scanner view's
 * holder callbacks, pushes a synthetic NV21 frame through the shadow camera and drains the main
 * looper, so the posted result is set before it is read. The camera2 test instead registers camera
 * characteristics and polls for the capture session, and the permission test denies the permission
 * and stops at create.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import sdk.mobile.core.security.vault.crypto.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerSDKActivityTest {

    /**
     * The Robolectric application whose package manager and permission state the activity under
     * test reads; setUp and the permission test both change it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The device: a back camera, the CAMERA permission requested by the app and granted.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing so the legacy scanner has a back camera to
        // open.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The permission is listed as requested in the package info and then granted;
        // withoutTheCameraPermissionTheCallerGetsTheError later denies this same permission to
        // reach the error path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions = new String[] {Manifest.permission.CAMERA};
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private Activity startScanner() {
        // The defaults used by the first test: the QR code type with no overlay.
        return startScanner(QRCodeScannerSDKConstants.QR_CODE, false);
    }

    private Activity startScanner(int codeType, boolean overlay) {
        // Vibration is switched off in every scanner these tests start; only the code type and the
        // overlay flag vary.
        Intent intent = new Intent(app, QRCodeScannerSDKActivity.class)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_CODE_TYPE, codeType)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_SCANNER_OVERLAY, overlay)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_VIBRATE, false);
        // setup() runs create, start, postCreate, resume and visible, so the scanner view exists
        // and is attached before a test looks it up.
        return Robolectric.buildActivity(QRCodeScannerSDKActivity.class, intent).setup().get();
    }

    /** The preview surface, of the given size. */
    private static SurfaceHolder surface(int width, int height) {
        // Only getSurfaceFrame is overridden, so the scanner sees a surface of width by height
        // wherever it sizes itself from the frame.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, width, height);
            }
        };
    }

    /** A camera preview frame (NV21) showing a QR code of the text. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // ZXing renders the text into a width by height bit matrix, with the code scaled to fit
        // inside it.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 stores a full-size Y plane of width*height bytes, then interleaved V/U at quarter
        // size, which is half as many bytes again: 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the V/U part carries no colour; the loop below overwrites only
        // the Y plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // One luma byte per pixel: set modules are black (0) and the rest white (255);
                // y*width+x follows the Y plane's row-major order.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void theScannedQrCodeIsReturnedToTheCaller() throws Exception {
        Activity activity = startScanner();
        // The layout root is the first child of android.R.id.content, and the scanner view is that
        // root's first child; the cast holds only while the activity picks the legacy view.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LegacyCameraScannerView scanner = (LegacyCameraScannerView) container.getChildAt(0);

        // The preview surface appears, 640x480.
        SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 640, 480);
            }
        };
        // Every callback the view registered on its fake holder gets the 640x480 surface; the test
        // reads scanner.camera only after this step.
        for (SurfaceHolder.Callback callback : shadowOf(scanner).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // The frame is built at the preview size the camera parameters report, so its dimensions
        // match what the preview callback decodes.
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // invokePreviewCallback hands the bytes to the preview callback the scanner set on the
        // shadow camera, as a real frame would arrive.
        shadowOf(scanner.camera).invokePreviewCallback(frameShowing("SCANNED-42", size.width, size.height));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The decoded text comes back unchanged as OUTPUT_RESULT, and OUTPUT_CODE_TYPE echoes the
        // type the scanner was started with.
        assertEquals("SCANNED-42", result.getStringExtra(QRCodeScannerSDKConstants.OUTPUT_RESULT));
        assertEquals(QRCodeScannerSDKConstants.QR_CODE,
                result.getIntExtra(QRCodeScannerSDKConstants.OUTPUT_CODE_TYPE, -1));
    }

    @Test
    public void aColourCodeIsReadInTheOverlayOfALargePreview() throws Exception {
        // A colour code holds its message after a two-byte length, sealed as the wrapper opens it.
        byte[] message = "SCANNED-42".getBytes(StandardCharsets.UTF_8);
        byte[] plain = new byte[message.length + 2];
        // The first length byte stays 0 and the second holds 10 for the ten bytes of "SCANNED-42",
        // so plain is 12 bytes long.
        plain[1] = (byte) message.length;
        System.arraycopy(message, 0, plain, 2, message.length);
        // The frame carries these sealed bytes, not the plain ones; the result check below expects
        // the scanner to give back the unsealed message.
        byte[] sealed = CryptoUtils.encrypt((byte) 3, (byte) 4, new byte[16], new byte[16], plain).getData();

        // The colour-code type, this time with the overlay switched on.
        Activity activity = startScanner(QRCodeScannerSDKConstants.CRONTO_CODE, true);
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LegacyCameraScannerView scanner = (LegacyCameraScannerView) container.getChildAt(0);
        // A 1366x768 preview is scaled down by 2; its overlay square is 683 pixels wide.
        Camera.Parameters parameters = scanner.camera.getParameters();
        // A 1366x768 size is made available and written back to the camera before the surface
        // appears, so a preview can match the 1366x768 surface.
        shadowOf(parameters).addSupportedPreviewSize(1366, 768);
        scanner.camera.setParameters(parameters);
        for (SurfaceHolder.Callback callback : shadowOf(scanner).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface(1366, 768));
        }
        // ISO-8859-1 maps every byte from 0 to 255 to one character, so the sealed bytes go into
        // the QR text, and come out of it, byte for byte.
        shadowOf(scanner.camera).invokePreviewCallback(
                frameShowing(new String(sealed, StandardCharsets.ISO_8859_1), 1366, 768));
        shadowOf(Looper.getMainLooper()).idle();

        // The result is the unsealed text, not the sealed bytes the frame showed, with the
        // colour-code type echoed back.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("SCANNED-42", result.getStringExtra(QRCodeScannerSDKConstants.OUTPUT_RESULT));
        assertEquals(QRCodeScannerSDKConstants.CRONTO_CODE,
                result.getIntExtra(QRCodeScannerSDKConstants.OUTPUT_CODE_TYPE, -1));
    }

    @Test
    public void theCamera2ScannerOpensAtTheSurfaceSizeAndItsThreadEndsWhenTheSessionCloses() throws Exception {
        // A full-level back camera with a 640x480 output, as large as the surface.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = shadowOf(back);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        characteristics.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        characteristics.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        // With camera "0" registered in the CameraManager shadow, the activity puts a
        // Camera2ScannerView in place, as the cast below requires.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        Activity activity = startScanner();
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Camera2ScannerView scanner = (Camera2ScannerView) container.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(scanner).getFakeSurfaceHolder().getCallbacks()) {
            // surfaceChanged follows surfaceCreated with the same 640x480 size, as a real surface
            // does.
            callback.surfaceCreated(surface(640, 480));
            callback.surfaceChanged(surface(640, 480), ImageFormat.UNKNOWN, 640, 480);
        }
        // The session is created off the test thread, so the test polls up to 100 times at 50 ms,
        // 5 s in all, until captureSession is set.
        for (int i = 0; i < 100 && scanner.captureSession == null; i++) {
            Thread.sleep(50);
        }
        CameraCaptureSession session = scanner.captureSession;
        assertNotNull(session);

        // The session's callbacks run on the thread of the handler it was created with.
        scanner.backgroundHandler.post(() -> scanner.sessionStateCallback.onClosed(session));
        // join waits up to 5 s; isAlive being false then shows that the background thread ended
        // after onClosed, not that the wait ran out.
        scanner.backgroundThread.join(5000);
        assertFalse(scanner.backgroundThread.isAlive());
    }

    @Test
    public void withoutTheCameraPermissionTheCallerGetsTheError() {
        // Denying the permission that setUp granted makes the activity fail its permission check
        // during create.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        // An activity that finishes in onCreate goes no further (the device skips onStart/onResume).
        Activity activity = Robolectric.buildActivity(QRCodeScannerSDKActivity.class,
                new Intent(app, QRCodeScannerSDKActivity.class)).create().get();

        // The failure comes back as RESULT_ERROR, with the exception serialized under
        // OUTPUT_EXCEPTION and its error code compared with -4503.
        assertEquals(QRCodeScannerSDKConstants.RESULT_ERROR, shadowOf(activity).getResultCode());
        QRCodeScannerSDKException error = (QRCodeScannerSDKException) shadowOf(activity).getResultIntent()
                .getSerializableExtra(QRCodeScannerSDKConstants.OUTPUT_EXCEPTION);
        assertEquals(-4503, error.getErrorCode());
    }
}
