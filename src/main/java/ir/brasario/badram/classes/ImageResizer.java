package ir.brasario.badram.classes;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageResizer {
    public static Bitmap reduceBitmapSize(Bitmap bitmap, int MAX_PIXELS) {
        int originalHeight = bitmap.getHeight();
        int originalWidth = bitmap.getWidth();
        double newHeight = originalHeight;
        double newWidth = originalWidth;

        double totalPixels = originalHeight * originalWidth;
        // Ratio of the current area to the allowed area
        double areaRatio = totalPixels / MAX_PIXELS;

        // Check if we need to scale the image
        if (areaRatio > 1.0) {
            // Need to scale the image down.
            // sqrt the area ratio to get the scale for both w and h
            double ratio = Math.sqrt(areaRatio);
            Log.d("mylog", "Ratio: " + ratio);
            // Then just divide the w and h by the ratio to get the new w and h
            newHeight = (originalHeight / ratio);
            newWidth = (originalWidth / ratio);

        }else
            return bitmap;

        bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.round(newWidth), (int) Math.round(newHeight), true);
        return bitmap;
    }


    public static Bitmap generateThumb(Bitmap bitmap, int MAX_PIXELS) {
        int originalHeight = bitmap.getHeight();
        int originalWidth = bitmap.getWidth();
        double newHeight = originalHeight;
        double newWidth = originalWidth;

        double totalPixels = originalHeight * originalWidth;
        // Ratio of the current area to the allowed area
        double areaRatio = totalPixels / MAX_PIXELS;

        // Check if we need to scale the image
        if (areaRatio > 1.0) {
            // Need to scale the image down.
            // sqrt the area ratio to get the scale for both w and h
            double ratio =  Math.sqrt(areaRatio);
            Log.d("mylog", "Ratio: " + ratio);
            // Then just divide the w and h by the ratio to get the new w and h
            newHeight = (originalHeight / ratio);
            newWidth = (originalWidth / ratio);

        }else
            return bitmap;

        bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.round(newWidth), (int) Math.round(newHeight), true);
        return bitmap;
    }
}
