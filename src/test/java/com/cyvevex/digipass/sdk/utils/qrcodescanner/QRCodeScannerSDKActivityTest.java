package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerSDKActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The device: a back camera, the CAMERA permission requested by the app and granted.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions = new String[] {Manifest.permission.CAMERA};
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private Activity startScanner() {
        Intent intent = new Intent(app, QRCodeScannerSDKActivity.class)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_CODE_TYPE, QRCodeScannerSDKConstants.QR_CODE)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_VIBRATE, false);
        return Robolectric.buildActivity(QRCodeScannerSDKActivity.class, intent).setup().get();
    }

    /** A camera preview frame (NV21) showing a QR code of the text. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void theScannedQrCodeIsReturnedToTheCaller() throws Exception {
        Activity activity = startScanner();
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LegacyCameraScannerView scanner = (LegacyCameraScannerView) container.getChildAt(0);

        // The preview surface appears, 640x480.
        SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 640, 480);
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(scanner).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        shadowOf(scanner.camera).invokePreviewCallback(frameShowing("SCANNED-42", size.width, size.height));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("SCANNED-42", result.getStringExtra(QRCodeScannerSDKConstants.OUTPUT_RESULT));
        assertEquals(QRCodeScannerSDKConstants.QR_CODE,
                result.getIntExtra(QRCodeScannerSDKConstants.OUTPUT_CODE_TYPE, -1));
    }

    @Test
    public void withoutTheCameraPermissionTheCallerGetsTheError() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        // An activity that finishes in onCreate goes no further (the device skips onStart/onResume).
        Activity activity = Robolectric.buildActivity(QRCodeScannerSDKActivity.class,
                new Intent(app, QRCodeScannerSDKActivity.class)).create().get();

        assertEquals(QRCodeScannerSDKConstants.RESULT_ERROR, shadowOf(activity).getResultCode());
        QRCodeScannerSDKException error = (QRCodeScannerSDKException) shadowOf(activity).getResultIntent()
                .getSerializableExtra(QRCodeScannerSDKConstants.OUTPUT_EXCEPTION);
        assertEquals(-4503, error.getErrorCode());
    }
}
