package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.media.Image;
import android.media.ImageReader;

/**
 * Allows at most one posted decode task at a time; frames that arrive meanwhile are dropped.
 */
class ImageAvailableListener implements ImageReader.OnImageAvailableListener
{
    final Camera2ScannerView scanner;

    ImageAvailableListener(Camera2ScannerView scanner)
    {
        this.scanner = scanner;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader)
    {
        // The flag is set before the task is posted and cleared only by the task, so frames that
        // arrive in between are discarded.
        try
        {
            // Check if a previous decode task is still running.
            if (Camera2ScannerView.decoding)
            {
                // Acquire the latest image and discard it, so that images do not pile up in the reader.
                Image image = imageReader.acquireLatestImage();

                // The reader may return null if no image is available.
                if (image != null)
                {
                    // Closing returns the buffer to the reader; images left unclosed would use up
                    // its three slots.
                    image.close();
                }
            }
            else
            {
                // Set the flag to signal that a decode task is running.
                Camera2ScannerView.decoding = true;

                // Post a worker.
                scanner.post(new ImageDecodeTask(this, imageReader));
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
