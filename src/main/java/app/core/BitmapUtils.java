/*
 * Decodes an image held in memory at reduced resolution in two passes. The first pass reads only
 * the bounds, calculateInSampleSize picks a power-of-two divisor, and the second pass decodes the
 * pixels with that divisor.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;

public abstract class BitmapUtils {
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Example for a 4000x3000 image and target 500: the halves are 2000x1500, and the divisor
        // goes 1→2→4, stopping at 4 because 1500/4=375 is below 500; decoding then gives 1000x750,
        // still at least the target on both sides.
        if (height > targetHeight || width > targetWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= targetHeight && halfWidth / inSampleSize >= targetWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(ByteArrayInputStream byteIS, int targetSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(byteIS, null, options);
        // The bounds pass consumed the stream, so it must be rewound to the start before the real
        // decode reads it again.
        byteIS.reset();
        options.inSampleSize = calculateInSampleSize(options, targetSize, targetSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(byteIS, null, options);
    }
}
