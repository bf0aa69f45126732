/*
 * Two stateless helpers: converting density-independent pixels to screen pixels, and redrawing a
 * bitmap through a matrix so that an EXIF orientation tag is undone.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

public class SystemUtil {

    public static int dpToPx(Context context, int dp) {
        // The value is rounded rather than cut off, so for example 16 dp at density 2.75 gives 44
        // px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Turns the bitmap upright for its EXIF orientation (1 to 8). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // The two transpose cases rotate first and then mirror horizontally, because postScale
        // applies after the rotation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal, undefined or unknown values return the same bitmap object, with no copy
                // made.
                return bitmap;
        }
        // A new bitmap is built from the whole source with filtering on; the source bitmap is left
        // as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
