package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.AgentState;
import lib.ui.view.util.ConnectionUtils;

/**
 *
 * <p>This activity is used to capture scanner code.</p>
 *
 */
@SuppressLint("NewApi")
public class QRCodeScannerSDKActivity extends Activity implements ImageScannerCallback {

    // Indicates if native libraries have been loaded
    private static boolean nativeLibraryLoaded;

    // Static native libraries loading section
    static {
        try {
            if (!AgentState.initialized) {
                AgentState.initialized = true;
            }
        } catch (Throwable e) {
        }
        try {
            // Load libQRCronto dynamic library
            System.loadLibrary("QRCronto");
            nativeLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // Library not found: keep nativeLibraryLoaded to false
            nativeLibraryLoaded = false;
        }
    }

    // UI widget which contains the camera view
    private FrameLayout container;

    // Instance of Wrapper class for the camera
    private ScannerView scanner;

    // Indicates if the phone will vibrate after the scan
    private boolean vibrateOnScan;
    private ViewfinderMaskView overlay;

    /**
     * Checks if a supported camera is present for this device, avoiding legacy API.
     * @return true if we have a supported camera, else false.
     */
    private boolean hasSupportedCamera() {
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // Go through the existing cameras to see if we have a supported one
            for (String cameraId : cameraManager.getCameraIdList()) {

                // Fetch the camera characteristics
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer hardwareLevel = characteristics
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                Integer cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

                // If any of these values is null, we have abnormal hardware so we will
                // use the older camera API
                if (cameraFacing == null || hardwareLevel == null) {
                    return false;
                }

                // Check the support level. We support FULL and LEVEL_3 back cameras
                if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                        return true;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                            hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
                        return true;
                    }
                }
            }
        } catch (CameraAccessException e) {
            // Keep going
        }
        return false;
    }

    /**
     *
     * Release the camera and stop the scanner.
     */
    private void closeScanner() {
        // Stop the camera
        ScannerView scanner = this.scanner;
        if (scanner != null) {
            scanner.stopScanning();
            this.scanner = null;
        }

        // Close this activity
        finish();
    }

    /**
     * Dispatches the provided MotionEvent after notifying the lifecycle hooks.
     * @param event A MotionEvent<br>
     * @return true if the event was consumed, else false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Notify the lifecycle hooks
        ConnectionUtils.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    public boolean isOverlayEnabled() { return overlay != null; }

    /**
     * Defines the function called when the device configuration changes.
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Notify the lifecycle hooks
        ConnectionUtils.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Initializes the activity state and checks the camera requirements.
     * This is automatically called then the activity is created.
     *
     * @param savedInstanceState Stored activity state from previous launches after being killed by
     * the Android system.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Notify the lifecycle hooks
        ConnectionUtils.onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        try {
            // Last step: check runtime permissions
            boolean permissionGranted = true;

            // Apps that target Marshmallow and higher check permission individually
            if (getPackageManager().getApplicationInfo(this.getPackageName(), 0).targetSdkVersion
                    >= Build.VERSION_CODES.M
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionGranted = checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
            }
            if (!permissionGranted) {
                throw new QRCodeScannerSDKException(-4503);
            }
            // Check if the available camera can handle the requested scanning
            else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                throw new QRCodeScannerSDKException(-4502);
            }
            // Check if the required CAMERA permission is present
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissionList = packageInfo.requestedPermissions;
            boolean cameraPermissionFound = false;
            // permissionList may be null because the App's manifest may not list any permission
            if (permissionList != null) {
                for (String permission : permissionList) {
                    // Check if the permission is of type CAMERA
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        // CAMERA permission found
                        cameraPermissionFound = true;
                        break;
                    }
                }
            }
            if (!cameraPermissionFound) {
                throw new QRCodeScannerSDKException(-4503);
            }
            // If libQRCronto native library has not been loaded, we cannot do anything
            else if (!nativeLibraryLoaded) {
                throw new QRCodeScannerSDKException(-4504);
            }

            // Keep the screen on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Prepare the container to show the camera view
            container = new FrameLayout(this);
            setContentView(container);
        }
        catch (Throwable throwable) {
            // Exception handler: save and send the exception
            onExceptionThrown(throwable);
        }
    }

    /**
     * Defines the function called before destroying the activity.
     */
    @Override
    protected void onDestroy() {
        // Notify the lifecycle hooks
        ConnectionUtils.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Callback interface which handles exceptions thrown.
     *
     * @param throwable The throwable object which describes the raised exception.
     */
    @Override
    public void onExceptionThrown(Throwable throwable) {
        // Error occurred, close the scanner
        QRCodeScannerSDKException scannerException;

        // Check if exception has already been formated
        if (throwable instanceof QRCodeScannerSDKException) {
            scannerException = (QRCodeScannerSDKException) throwable;
        } else {
            // Unknown error, let's hope this never occurs.
            scannerException = new QRCodeScannerSDKException(-4500, throwable);
        }

        // Prepare the activity result
        Intent resultIntent = new Intent();
        resultIntent.putExtra(QRCodeScannerSDKConstants.OUTPUT_EXCEPTION, scannerException);
        this.setResult(QRCodeScannerSDKConstants.RESULT_ERROR, resultIntent);
        // Stop the camera and close this activity
        closeScanner();
    }

    /**
     * Defines the function called then a key is held down by the user.
     * @param keyCode  The code representing the held-down key.
     * @param event The held-down key event.
     * @return true if we consume the event else false to let other classes handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // Back key is pressed

            try {
                this.setResult(RESULT_CANCELED);
                // Close this activity
                closeScanner();
                // Consume this event
                return true;
            }
            catch (Exception e) {
                // Exception handler: save and send the exception
                onExceptionThrown(e);
            }
        } else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS) {
            // We intercept the dedicated camera buttons because we use the camera internally
            return true;
        }
        // Other event, let other classes handle it
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Defines the function called when the activity is about to be stopped.
     */
    @Override
    protected void onPause() {
        // Notify the lifecycle hooks
        ConnectionUtils.onPause(this);
        super.onPause();

        try {
            if (scanner != null) {
                scanner.stopScanning();
                scanner = null;
            }
        }
        catch (Throwable throwable) {
            // Exception handler: save and send the exception
            onExceptionThrown(throwable);
        }
    }

    /**
     * Defines the function called when the activity is about to be restarted.
     */
    @Override
    protected void onRestart() {
        // Notify the lifecycle hooks
        ConnectionUtils.onRestart(this);
        super.onRestart();
    }

    /**
     * Defines the function called when the user resume the activity.
     */
    @Override
    protected void onResume() {
        // Notify the lifecycle hooks
        ConnectionUtils.onResume(this);
        super.onResume();
        try {
            // check which type of code we should decode
            int requestedType = getIntent().getIntExtra(QRCodeScannerSDKConstants.EXTRA_CODE_TYPE,
                    QRCodeScannerSDKConstants.QR_CODE);

            // check if we need to vibrate when a code is scanned
            this.vibrateOnScan = getIntent().getBooleanExtra(QRCodeScannerSDKConstants.EXTRA_VIBRATE, true);

            // Build the preview camera view
            this.scanner = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? hasSupportedCamera()
                        ? new Camera2ScannerView(this)
                        : new LegacyCameraScannerView(this)
                    : new LegacyCameraScannerView(this);

            // Setup the scanner
            this.scanner.setImageScannerCallback(this);
            this.scanner.setCodeType(requestedType);

            // Prepare the container
            this.container.removeAllViews();
            this.container.addView(this.scanner);

            // Check if we will add an overlay to the viewfinder UI
            if (getIntent().getBooleanExtra(QRCodeScannerSDKConstants.EXTRA_SCANNER_OVERLAY, false)) {
                int overlayColor = getIntent().getIntExtra(QRCodeScannerSDKConstants.EXTRA_SCANNER_OVERLAY_COLOR, -0x67000000);
                // Create the overlay with the specified color
                this.overlay = new ViewfinderMaskView(this, overlayColor);

                // Add the overlay to the scanner view's container
                this.container.addView(this.overlay);
            }


        }
        catch (Throwable throwable) {
            // Exception handler: save and send the exception
            onExceptionThrown(throwable);
        }
    }

    /**
     * Callback interface called when an image has been scanned successfully.
     *
     * @param result The scanned code.
     * @param codeType The type of the scanned code.
     */
    @Override
    public void onScannedImage(String result, int codeType) {
        try {
            // Vibrate on successful scan if activated
            if (this.vibrateOnScan) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
            }

            // Prepare activity result
            Intent resultIntent = new Intent();
            resultIntent.putExtra(QRCodeScannerSDKConstants.OUTPUT_RESULT, result);
            resultIntent.putExtra(QRCodeScannerSDKConstants.OUTPUT_CODE_TYPE, codeType);

            this.setResult(RESULT_OK, resultIntent);

            // Stop and close the camera and this activity
            closeScanner();
        }
        catch (Throwable throwable) {
            // Exception handler: save and send the exception
            onExceptionThrown(throwable);
        }
    }

    /**
     * Defines the function called when the activity becomes visible to the user.
     */
    @Override
    protected void onStart() {
        // Notify the lifecycle hooks
        ConnectionUtils.onStart(this);
        super.onStart();
    }

    /**
     * Defines the function called when the activity is no longer visible to the user.
     */
    @Override
    protected void onStop() {
        // Notify the lifecycle hooks
        ConnectionUtils.onStop(this);
        super.onStop();
    }
}
