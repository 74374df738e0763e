package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.util.Size;
import android.view.SurfaceHolder;

import java.util.concurrent.TimeUnit;

/**
 * Picks a back camera, sizes the reader and holder to match, then opens the camera; every failure
 * is reported to the scanner callback instead of being thrown.
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback
{
    final Camera2ScannerView scanner;

    PreviewSurfaceCallback(Camera2ScannerView scanner)
    {
        this.scanner = scanner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        // Once scanning has stopped, surface changes neither choose nor open a camera.
        if (scanner.stopped)
        {
            return;
        }

        try
        {
            CameraManager cameraManager = (CameraManager) scanner.activity.getSystemService(Context.CAMERA_SERVICE);

            // If no camera has been chosen yet, choose a camera and retrieve its properties that we'll need.
            if (scanner.cameraId == null)
            {
                String[] cameraIds = cameraManager.getCameraIdList();

                // The first back-facing camera in list order is used; the rest are not inspected.
                for (String cameraId : cameraIds)
                {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

                    // Look for the camera facing back, not the front-facing camera.
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                    // facing is a boxed Integer compared with an int constant, so it unboxes; a
                    // missing LENS_FACING value throws and ends in the generic catch below.
                    if (facing != CameraCharacteristics.LENS_FACING_BACK)
                    {
                        continue;
                    }

                    // We now have a valid camera.
                    scanner.cameraId = cameraId;

                    // Configure an ImageReader to get frames.
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    // One size, chosen from sizes the preview SurfaceHolder can receive, is used
                    // for both the reader and the holder, so the two capture targets match.
                    Size optPreviewSize = scanner.chooseBestPreviewSize(surfaceHolder, map.getOutputSizes(SurfaceHolder.class));
                    // At most three frames can be held at once, which is why the image listener
                    // discards frames while a decode runs.
                    scanner.imageReader = ImageReader.newInstance(optPreviewSize.getWidth(), optPreviewSize.getHeight(), ImageFormat.YUV_420_888, 3);
                    scanner.imageReader.setOnImageAvailableListener(scanner.imageListener, scanner.backgroundHandler);
                    scanner.getHolder().setFixedSize(optPreviewSize.getWidth(), optPreviewSize.getHeight());

                    // A new size fires a later surfaceChanged call, which opens the camera once
                    // cameraId is set; the surface's own size fires none, so it is opened below.
                    if (optPreviewSize.getWidth() != width || optPreviewSize.getHeight() != height)
                    {
                        return;
                    }
                    break;
                }

                // The device does not have a back-facing camera.
                if (scanner.cameraId == null)
                {
                    scanner.callback.onExceptionThrown(new QRCodeScannerSDKException(-4502));
                }
            }

            // Open the camera if it isn't already open and scanning hasn't stopped.
            if (scanner.cameraDevice == null && !scanner.stopped)
            {
                // Try to get a permit in our semaphore.
                if (!scanner.cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS))
                {
                    // We could not get the lock in time. Give up.
                    return;
                }

                // The permit taken above is released in onOpened, onDisconnected or onError. If no
                // back camera was found, cameraId is still null here.
                cameraManager.openCamera(scanner.cameraId, scanner.deviceStateCallback, scanner.backgroundHandler);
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

    /**
     * Clearing cameraId makes the next surfaceChanged create a new ImageReader and set the fixed
     * size again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // A new surface was created, forget the chosen camera so that it is selected again.
        scanner.cameraId = null;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        // Unregisters this callback, so no further surface events reach it.
        surfaceHolder.removeCallback(this);
    }
}
