/*
 * Handles capture session events for the scanner view. Once the session is configured, it starts a
 * repeating preview request aimed at both the preview surface and the frame reader, so each frame
 * is both shown and handed to the decoder. When the session closes, it clears the session, stops
 * the background thread and closes the reader. Failures go to the scanner's callback: -4502 when
 * configuration fails, -4500 when there is no surface holder, and otherwise the thrown exception.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.SurfaceHolder;

class CaptureSessionCallback extends CameraCaptureSession.StateCallback
{
    final Camera2ScannerView scanner;

    CaptureSessionCallback(Camera2ScannerView scanner)
    {
        this.scanner = scanner;
    }

    @Override
    public void onClosed(CameraCaptureSession session)
    {
        // The session is cleared first, so anything that checks captureSession sees no live
        // session during the shutdown below.
        scanner.captureSession = null;

        // Stop the background thread.
        scanner.backgroundThread.quitSafely();

        try
        {
            // Waits for the background thread to end after quitSafely, unless this runs on it; an
            // interruption is reported, and closing still goes on.
            if (Thread.currentThread() != scanner.backgroundThread)
            {
                scanner.backgroundThread.join();
            }
        }
        catch (InterruptedException e)
        {
            if (scanner.callback != null)
            {
                scanner.callback.onExceptionThrown(e);
            }
        }

        // The reader is closed last, after the background thread has been told to quit.
        if (scanner.imageReader != null)
        {
            scanner.imageReader.close();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session)
    {
        if (scanner.callback != null)
        {
            scanner.callback.onExceptionThrown(new QRCodeScannerSDKException(-4502));
        }
    }

    @Override
    public void onConfigured(CameraCaptureSession session)
    {
        try
        {
            // The session is stored before any request is built, so it is kept even when building
            // or starting the request throws.
            scanner.captureSession = session;

            SurfaceHolder surfaceHolder = scanner.getHolder();

            if (surfaceHolder != null)
            {
                // Set up the requests for the surface holder to ask for a preview.
                CaptureRequest.Builder captureRequestBuilder = session.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // Both targets must be surfaces that were passed to createCaptureSession in
                // onOpened, or the request is rejected.
                captureRequestBuilder.addTarget(surfaceHolder.getSurface());
                captureRequestBuilder.addTarget(scanner.imageReader.getSurface());
                scanner.setAndLockCameraOrientation(captureRequestBuilder);
                // The scanner adjusts the builder before the build, so its orientation settings
                // apply to every repeated frame.
                CaptureRequest repeatingRequest = captureRequestBuilder.build();

                // Start the capture.
                session.setRepeatingRequest(repeatingRequest, null, scanner.backgroundHandler);
            }
            else
            {
                if (scanner.callback != null)
                {
                    scanner.callback.onExceptionThrown(new QRCodeScannerSDKException(-4500));
                }
            }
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
