/*
 * Converts a YUV 4:2:0 frame, given either as a camera Image or as an NV21 byte array, into packed
 * RGB24 bytes for a rectangle of that frame. The constructors first copy the planes into
 * YuvPlanes. Then convert walks the rectangle in square blocks, averageBlock averages each block
 * through yuvToRgb, and the averages are stored row by row. The block size is a power of two
 * chosen from the full frame size.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.Rect;
import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RgbImage
{
    private int height;
    private byte[] rgbData;
    private int width;

    public RgbImage(Image image, Rect region)
    {
        convert(new YuvPlanes(image), region);
    }

    /**
     * The array is expected in NV21 layout: width*height luma bytes, followed by interleaved V and
     * U bytes.
     */
    public RgbImage(byte[] data, int width, int height, Rect region)
    {
        YuvPlanes planes = new YuvPlanes(data, width, height);

        convert(planes, region);
    }

    private static class YuvPlanes
    {
        private final byte[] uPlane;
        private final int uvRowStride;
        private final byte[] vPlane;
        private final byte[] yPlane;
        private final int yRowStride;
        /**
         * This is the step between neighbouring chroma samples in a row; it is read from the V
         * plane and also used for U.
         */
        private final int pixelStride;
        private final int width;
        private final int height;

        private YuvPlanes(Image image)
        {
            ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
            ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
            ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();

            // Each plane is copied into its own array, so conversion no longer reads the Image's
            // buffers.
            yPlane = new byte[yBuffer.remaining()];
            ((Buffer) yBuffer).rewind();
            yBuffer.get(yPlane);

            uPlane = new byte[uBuffer.remaining()];
            ((Buffer) uBuffer).rewind();
            uBuffer.get(uPlane);

            vPlane = new byte[vBuffer.remaining()];
            ((Buffer) vBuffer).rewind();
            vBuffer.get(vPlane);

            pixelStride = image.getPlanes()[2].getPixelStride();
            uvRowStride = image.getPlanes()[2].getRowStride();
            yRowStride = image.getPlanes()[0].getRowStride();

            width = image.getWidth();
            height = image.getHeight();
        }

        /**
         * Splits NV21 into separate planes with a packed layout, pixelStride 1 and chroma rows
         * width/2 long. Example: a 4x2 frame has frameSize 8 and 4 chroma bytes, which become 2 V
         * and 2 U.
         */
        private YuvPlanes(byte[] nv21, int width, int height)
        {
            int frameSize = width * height;
            this.yPlane = new byte[(frameSize)];
            this.uPlane = new byte[(frameSize / 2)];
            this.vPlane = new byte[(frameSize / 2)];

            int cursor;

            for (cursor = 0; cursor < frameSize; cursor++)
            {
                this.yPlane[cursor] = nv21[cursor];
            }

            this.pixelStride = 1;
            this.uvRowStride = width / 2;
            this.yRowStride = width;
            this.width = width;
            this.height = height;

            // The chroma samples follow the luma plane, interleaved as V then U.
            for (cursor = 0; frameSize + cursor < nv21.length - 1; cursor += 2)
            {
                this.vPlane[cursor / 2] = nv21[frameSize + cursor];
                this.uPlane[cursor / 2] = nv21[frameSize + (cursor + 1)];
            }
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void convert(YuvPlanes planes, Rect region)
    {
        // The scaling factor used so that the computed frame dimensions can fit in one megapixel (1,000,000 pixels).
        int scalingFactor = 1;

        // Example: 1920x1080 is 2,073,600 pixels, which drops to 518,400 at factor 2, so the loop
        // stops at 2.
        while (planes.width * planes.height / (scalingFactor * scalingFactor) > 1000000)
        {
            scalingFactor *= 2;
        }

        // The output width is the region width divided by the factor, and the height is the region
        // height divided by it. An 800x600 region at factor 2 gives 400x300 pixels and 360,000
        // bytes.
        int rotatedWidth = region.height() / scalingFactor;
        int rotatedHeight = region.width() / scalingFactor;

        // The actual size of the frame.
        height = rotatedWidth;
        width = rotatedHeight;

        // The resulting color information in RGB24 without padding.
        rgbData = new byte[height * 3 * width];

        // Insertion index of the RGB data.
        int index = 0;

        // Walk the region in steps of the scaling factor, averaging each whole block.
        int top = region.top;
        int bottom = region.bottom;
        int left = region.left;
        int right = region.right;

        // x walks rows and y walks columns, as yuvToRgb expects. The bounds stop at the last whole
        // block before the exclusive right and bottom edges, so an 801-wide region at factor 2
        // still yields 400 blocks per row.
        for (int x = top; x <= bottom - scalingFactor; x += scalingFactor)
        {
            for (int y = left; y <= right - scalingFactor; y += scalingFactor)
            {
                int[] averagedRgb = averageBlock(x, y, scalingFactor, planes);

                // The channels are already clamped to 0..255, so the byte cast keeps their bit
                // pattern; for example, 200 is stored as -56.
                rgbData[index * 3] = (byte) averagedRgb[0];
                rgbData[index * 3 + 1] = (byte) averagedRgb[1];
                rgbData[index * 3 + 2] = (byte) averagedRgb[2];

                index++;
            }
        }
    }

    /**
     * Returns the truncated mean of each channel over the blockSize-square starting at row xroot
     * and column yroot.
     */
    private static int[] averageBlock(int xroot, int yroot, int blockSize, YuvPlanes planes)
    {
        int[] rgbSum = new int[3];
        int[] rgbAverage = new int[3];

        for (int x = xroot; x < xroot + blockSize; x++)
        {
            for (int y = yroot; y < yroot + blockSize; y++)
            {
                int[] rgb = yuvToRgb(x, y, planes);

                rgbSum[0] = rgbSum[0] + rgb[0];
                rgbSum[1] = rgbSum[1] + rgb[1];
                rgbSum[2] = rgbSum[2] + rgb[2];
            }
        }

        int blockSurface = blockSize * blockSize;

        rgbAverage[0] = rgbSum[0] / blockSurface;
        rgbAverage[1] = rgbSum[1] / blockSurface;
        rgbAverage[2] = rgbSum[2] / blockSurface;

        return rgbAverage;
    }

    // Yuv to rgb conversion of a single pixel.
    private static int[] yuvToRgb(int x, int y, YuvPlanes planes)
    {
        int pixelStride = planes.pixelStride;
        int uvRowStride = planes.uvRowStride;
        int yRowStride = planes.yRowStride;

        int r;
        int g;
        int b;

        int[] rgb = new int[3];

        // One chroma sample serves each 2x2 luma block, so row and column are halved. Example: row
        // 5, column 7, uvRowStride 960 and pixelStride 2 give 2*960 + 3*2 = 1926.
        int uvp = ((x >> 1) * uvRowStride) + ((y >> 1) * pixelStride);
        int yp = (x * yRowStride) + y;

        int y1192 = planes.yPlane[yp];
        int v = planes.vPlane[uvp];
        int u = planes.uPlane[uvp];

        // Java bytes are signed; adding 256 lifts negative values, so -1 becomes 255.
        if (y1192 < 0)
        {
            y1192 += 256;
        }

        // Recenters chroma: bytes 0..127 become -128..-1, and bytes -128..-1 become 0..127.
        if (v < 0)
        {
            v += 128;
        }
        else
        {
            v = v - 128;
        }

        if (u < 0)
        {
            u += 128;
        }
        else
        {
            u = u - 128;
        }

        // The shifts and adds approximate multiplication: r is about Y + 1.406V, so V = 100 adds
        // 100+25+12+3 = 140.
        r = y1192 + v;
        r += v >> 2;
        r += v >> 3;
        r += v >> 5;

        // g is about Y - 0.156U - 0.281V.
        g = y1192 - (u >> 2);
        g = g + (u >> 4);
        g = g + (u >> 5);
        g = g - (v >> 1);
        g = g + (v >> 3);
        g = g + (v >> 4);
        g = g + (v >> 5);

        // b is about Y + 1.766U.
        b = y1192 + u;
        b = b + (u >> 1);
        b = b + (u >> 2);
        b = b + (u >> 6);

        if (r < 0)
        {
            r = 0;
        }
        else if (r > 255)
        {
            r = 255;
        }

        if (g < 0)
        {
            g = 0;
        }
        else if (g > 255)
        {
            g = 255;
        }

        if (b < 0)
        {
            b = 0;
        }
        else if (b > 255)
        {
            b = 255;
        }

        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;

        return rgb;
    }

    public int getHeight()
    {
        return height;
    }

    public byte[] getRgbData()
    {
        return rgbData;
    }

    public int getWidth()
    {
        return width;
    }
}
