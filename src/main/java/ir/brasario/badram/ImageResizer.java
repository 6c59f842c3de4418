/*
 * Two static helpers with identical code shrink a bitmap so its pixel count is close to a given
 * limit while keeping its aspect ratio, and return the input as it is when it is already small
 * enough.
 */
package ir.brasario.badram;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageResizer {
    // Scales the bitmap down so its pixel count is about MAX_IMAGE_SIZE
    public static Bitmap reduceBitmapSize(Bitmap bitmap, int MAX_IMAGE_SIZE) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        // Area over the limit: 4000x3000 with a limit of 3,000,000 gives 12,000,000 / 3,000,000 =
        // 4.
        double ratio = (double) bitmapHeight * bitmapWidth / MAX_IMAGE_SIZE;
        // At or under the limit the same Bitmap object is returned, so the caller gets back the
        // very object it passed in.
        if (ratio <= 1.0) {
            return bitmap;
        }
        // The square root turns the area factor into a per-side factor: sqrt(4) = 2, so 4000x3000
        // becomes 2000x1500, exactly 3,000,000 pixels; rounding each side can leave other sizes
        // slightly over or under the limit.
        ratio = Math.sqrt(ratio);
        Log.d("mylog", "Ratio: " + ratio);
        int newHeight = (int) Math.round(bitmapHeight / ratio);
        int newWidth = (int) Math.round(bitmapWidth / ratio);
        // The true flag requests filtered scaling, which smooths the downscaled image.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    // Scales the bitmap down so its pixel count is about MAX_IMAGE_SIZE
    public static Bitmap generateThumb(Bitmap bitmap, int MAX_IMAGE_SIZE) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        // Same math as reduceBitmapSize: a 1000x1000 bitmap with a limit of 250,000 gives ratio 4,
        // side factor 2 and a 500x500 thumbnail.
        double ratio = (double) bitmapHeight * bitmapWidth / MAX_IMAGE_SIZE;
        if (ratio <= 1.0) {
            return bitmap;
        }
        ratio = Math.sqrt(ratio);
        Log.d("mylog", "Ratio: " + ratio);
        int newHeight = (int) Math.round(bitmapHeight / ratio);
        int newWidth = (int) Math.round(bitmapWidth / ratio);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
