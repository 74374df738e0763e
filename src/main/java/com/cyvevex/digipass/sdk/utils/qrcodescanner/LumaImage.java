package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.Rect;
import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Greyscale copy of plane 0 of a frame, cropped and downscaled for the QR decoder.
 */
public class LumaImage
{
    // Luma data, one byte per pixel.
    private byte[] data;

    // The scaled frame's dimensions.
    private int height;
    private int width;

    // The original frame's row stride.
    private final int rowStride;

    // Copy the luma plane of the specified image.
    public LumaImage(Image image)
    {
        width = image.getWidth();
        height = image.getHeight();
        // Rows may be padded, so pixel (x, y) sits at rowStride * y + x, not width * y + x.
        rowStride = image.getPlanes()[0].getRowStride();

        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ((Buffer) yBuffer).rewind();

        // One byte per pixel in the luma plane, used as greyscale.
        data = new byte[yBuffer.remaining()];
        // The buffer was rewound first, so the copy starts at the plane's first byte.
        yBuffer.get(data);
    }

    public int getWidth()
    {
        return width;
    }

    // Crop and scale this image.
    public void cropAndScale(Rect region)
    {
        // Use the scaling factor that makes it go below 900,000 pixels.
        int scalingFactor = 1;

        // The factor doubles until the area is at most 900000. For example, a 1600x1200 region
        // (1920000) needs 2 and becomes 800x600.
        while (region.width() * region.height() / (scalingFactor * scalingFactor) > 900000)
        {
            scalingFactor *= 2;
        }

        width = region.width() / scalingFactor;
        height = region.height() / scalingFactor;

        // We have a byte by pixel, now we use the rectangle to extract the data we need.
        byte[] croppedData = new byte[width * height];

        int index = 0;

        // Takes the top-left pixel of each whole block without averaging.
        for (int y = region.top; y <= region.bottom - scalingFactor; y += scalingFactor)
        {
            int position = rowStride * y;

            for (int x = region.left; x <= region.right - scalingFactor; x += scalingFactor)
            {
                croppedData[index++] = data[position + x];
            }
        }

        // Use our cropped data to feed our internal buffer.
        data = croppedData;
    }

    public int getHeight()
    {
        return height;
    }

    public byte[] getData()
    {
        return data;
    }
}
