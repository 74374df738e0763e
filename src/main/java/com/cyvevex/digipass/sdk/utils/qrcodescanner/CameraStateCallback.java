/*
 * Handles the camera device's lifecycle events for the scanner view. On open it stores the device
 * and asks for a capture session with two outputs, the preview surface and the frame reader.
 * Session events go to the scanner's session callback on its background handler. A disconnect or
 * error is reported to the scanner's callback as code -4502. The semaphore permit that is taken
 * before opening is returned in onOpened, or in a failure callback for a device that was never
 * stored.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import java.util.Arrays;
import java.util.List;

class CameraStateCallback extends CameraDevice.StateCallback
{
    final Camera2ScannerView scanner;

    CameraStateCallback(Camera2ScannerView scanner)
    {
        this.scanner = scanner;
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice)
    {
        // After onOpened the permit has been released already.
        if (scanner.cameraDevice != cameraDevice)
        {
            scanner.cameraLock.release();
        }

        if (scanner.callback != null)
        {
            scanner.callback.onExceptionThrown(new QRCodeScannerSDKException(-4502));
        }
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error)
    {
        // The same permit rule as in onDisconnected applies here, and the error code itself is not
        // passed on.
        if (scanner.cameraDevice != cameraDevice)
        {
            scanner.cameraLock.release();
        }

        if (scanner.callback != null)
        {
            scanner.callback.onExceptionThrown(new QRCodeScannerSDKException(-4502));
        }
    }

    @Override
    public void onOpened(CameraDevice cameraDevice)
    {
        // The permit is released first, so a waiting opener can continue even if creating the
        // session throws.
        scanner.cameraLock.release();

        try
        {
            scanner.cameraDevice = cameraDevice;

            // Create a capture session for this given camera.
            List<Surface> surfaces = Arrays.asList(scanner.getHolder().getSurface(), scanner.imageReader.getSurface());
            cameraDevice.createCaptureSession(surfaces, scanner.sessionStateCallback, scanner.backgroundHandler);
        }
        catch (CameraAccessException e)
        {
            if (scanner.callback != null)
            {
                scanner.callback.onExceptionThrown(e);
            }
        }
        catch (Exception e)
        {
            if (scanner.callback != null)
            {
                scanner.callback.onExceptionThrown(e);
            }
        }
    }
}
