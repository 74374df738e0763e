/*
 * Sorts legacy camera preview sizes by pixel area, largest first.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.hardware.Camera;

import java.util.Comparator;

class SizeComparator implements Comparator
{
    final LegacyCameraScannerView scanner;

    SizeComparator(LegacyCameraScannerView scanner)
    {
        this.scanner = scanner;
    }

    public int compareSizes(Camera.Size lhs, Camera.Size rhs)
    {
        // Orders the sizes by their area, largest first.

        int areaLhs = lhs.height * lhs.width;
        int areaRhs = rhs.height * rhs.width;

        // The result is positive when rhs is larger. Example: 1280x720 against 1920x1080 gives
        // 2,073,600 - 921,600 = 1,152,000, so rhs comes first.
        return areaRhs - areaLhs;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
    }
}
