/*
 * Builds five MakeupItem lists from typed resource arrays on the first getInstance call, then
 * hands the same arrays to every caller. Colour lists keep resolved colours and art lists keep
 * drawable ids. Each list is shifted by one behind a leading item of value 0.
 */
package com.amnix.skinsmoothness;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.beauty.beautycamera.selfiecamera.camera.R;

/** The makeup lists, read once from res/values/makeup.xml; item 0 of each list is "none". */
public class MakeupAssets {
    private static MakeupAssets instance;
    private final MakeupItem[] lipsticks, blushes, brows, eyelashes, irises;

    private MakeupAssets(Resources resources) {
        lipsticks = items(resources, R.array.lipstick_colors, true);
        blushes = items(resources, R.array.blush_colors, true);
        brows = items(resources, R.array.brow_art, false);
        eyelashes = items(resources, R.array.eyelash_art, false);
        irises = items(resources, R.array.iris_art, false);
    }

    /**
     * The first call's Resources decide the content, and later calls ignore their argument.
     * Synchronized so that two threads cannot build two instances.
     */
    public static synchronized MakeupAssets getInstance(Resources resources) {
        if (instance == null) {
            instance = new MakeupAssets(resources);
        }
        return instance;
    }

    private static MakeupItem[] items(Resources resources, int arrayId, boolean colours) {
        TypedArray array = resources.obtainTypedArray(arrayId);
        // One slot more than the resource array, for the entry at index 0. Resource entry i lands
        // at i + 1.
        MakeupItem[] items = new MakeupItem[array.length() + 1];
        items[0] = new MakeupItem(0);
        for (int i = 0; i < array.length(); i++) {
            // An undefined colour or id reads as the default 0, which the adapters treat like
            // "none".
            items[i + 1] = new MakeupItem(colours ? array.getColor(i, 0) : array.getResourceId(i, 0));
        }
        array.recycle();
        return items;
    }

    public MakeupItem[] getLipsticks() {
        return lipsticks;
    }

    public MakeupItem[] getBlushes() {
        return blushes;
    }

    public MakeupItem[] getBrows() {
        return brows;
    }

    public MakeupItem[] getEyelashes() {
        return eyelashes;
    }

    public MakeupItem[] getIrises() {
        return irises;
    }
}
