package com.amnix.skinsmoothness;

import android.content.Context;
import android.content.res.TypedArray;

import com.beauty.beautycamera.selfiecamera.camera.R;

/** The collage's resources: the app context for saving, and the background gradients. */
public class ResourceUtils {
    /**
     * Set by init and null until then. saveBitmap reads it.
     */
    public static Context context;
    /** The gradient drawables of the "radian" background tab, once loaded. */
    public static int[] gradients = new int[0];

    public static void init(Context context) {
        // The application context is kept so that the static field holds no activity.
        ResourceUtils.context = context.getApplicationContext();
    }

    /** Loads a kind of resource; kind 0 is the background gradients. */
    public static void load(Context context, int kind) {
        if (kind == 0) {
            TypedArray array = context.getResources().obtainTypedArray(R.array.background_gradients);
            // Each load replaces the array. Entries that are not resources come back as 0.
            gradients = new int[array.length()];
            for (int i = 0; i < gradients.length; i++) {
                gradients[i] = array.getResourceId(i, 0);
            }
            // The TypedArray has to be recycled once read.
            array.recycle();
        }
    }
}
