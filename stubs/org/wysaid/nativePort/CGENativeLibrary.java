/*
 * Stand-in for the CGE native filter engine (android-gpuimage-plus), which is not served here.
 * It runs no filter: every configuration returns an unfiltered copy of the image.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    /** How the engine would load the images a filter configuration names. */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
    }

    /** The image unfiltered, as a new bitmap (the caller may recycle the input). */
    public static Bitmap filterImage_MultipleEffects(Bitmap bitmap, String config, float intensity) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
