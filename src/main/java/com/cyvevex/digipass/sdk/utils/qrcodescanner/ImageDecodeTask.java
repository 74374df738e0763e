package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.media.Image;
import android.media.ImageReader;

/**
 * Decodes one frame. At the end it always clears Camera2ScannerView.decoding, which lets the
 * image listener post the next task.
 */
class ImageDecodeTask implements Runnable
{
    final ImageAvailableListener owner;
    final ImageReader reader;

    ImageDecodeTask(ImageAvailableListener owner, ImageReader reader)
    {
        this.owner = owner;
        this.reader = reader;
    }

    @Override
    public void run()
    {
        Image image = null;
        String result = null;
        // -1 means nothing was decoded; 1 marks a QR result and 2 a Cronto result, the same bit
        // values tested in codeType.
        int resultType = -1;

        try
        {
            // Only one thread is allowed to execute this at a time.
            synchronized (owner.scanner)
            {
                // If a code has already been found, then we stop at once.
                if (!owner.scanner.stopped)
                {
                    // Get the most up to date image from the reader.
                    image = reader.acquireLatestImage();

                    if (image != null)
                    {
                        // We have been asked to search for Cronto codes.
                        if ((owner.scanner.codeType & QRCodeScannerSDKConstants.CRONTO_CODE) == QRCodeScannerSDKConstants.CRONTO_CODE)
                        {
                            // Generate an RGB image from the frame, cropped to the framing rect
                            // and scaled down to at most one megapixel.
                            RgbImage rgbImage = new RgbImage(image, owner.scanner.getFramingRect(image.getWidth(), image.getHeight()));
                            result = QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(rgbImage.getRgbData(), rgbImage.getWidth(), rgbImage.getHeight());

                            if (result != null)
                            {
                                resultType = QRCodeScannerSDKConstants.CRONTO_CODE;
                            }
                        }

                        // We have been asked to search for normal QR codes and have not found anything yet.
                        if (result == null && (owner.scanner.codeType & QRCodeScannerSDKConstants.QR_CODE) == QRCodeScannerSDKConstants.QR_CODE)
                        {
                            // Generate a greyscale bitmap from the frame, cropped to the framing rect.
                            int camWidth = image.getWidth();
                            int camHeight = image.getHeight();
                            LumaImage lumaImage = new LumaImage(image);
                            // The framing rect is derived from the camera frame size, so it
                            // indexes frame pixels, not view pixels.
                            lumaImage.cropAndScale(owner.scanner.getFramingRect(camWidth, camHeight));

                            result = QRCodeScannerSDKJNIWrapper.DecodeQRImage(lumaImage.getData(), lumaImage.getWidth(), lumaImage.getHeight());

                            if (result != null)
                            {
                                resultType = QRCodeScannerSDKConstants.QR_CODE;
                            }
                        }
                    }
                }
                else
                {
                    image = null;
                }
            }

            // Have we found one?
            if (!owner.scanner.stopped && result != null)
            {
                owner.scanner.stopped = true;

                owner.scanner.callback.onScannedImage(result, resultType);
            }
        }
        catch (Exception e)
        {
            if (owner.scanner.callback != null)
            {
                owner.scanner.callback.onExceptionThrown(e);
            }
        }

        // Closed outside the try, so the image returns to the reader after success or failure; the
        // reader holds only three images.
        if (image != null)
        {
            image.close();
        }

        // Clear the flag.
        Camera2ScannerView.decoding = false;
    }
}
