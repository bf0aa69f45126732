/*
 * A static table of sticker resource ids, with one method per page. Each method returns the three
 * drawables of its page, named by page number and then position. Each call builds a new array, so
 * a caller may change the one it gets without affecting later calls.
 */
package com.amnix.skinsmoothness;

import com.beauty.beautycamera.selfiecamera.camera.R;

/** The drawables shown on each of the 13 sticker pages. */
public final class StickerAssets {
    /**
     * Private constructor: the class only groups static methods and is never instantiated.
     */
    private StickerAssets() {
    }

    /**
     * Page 1. Every other page method follows the same pattern, with its own two-digit page number
     * in the resource names.
     */
    public static int[] firstPageStickers() {
        return new int[]{R.drawable.sticker_p01_1, R.drawable.sticker_p01_2, R.drawable.sticker_p01_3};
    }

    public static int[] secondPageStickers() {
        return new int[]{R.drawable.sticker_p02_1, R.drawable.sticker_p02_2, R.drawable.sticker_p02_3};
    }

    public static int[] thirdPageStickers() {
        return new int[]{R.drawable.sticker_p03_1, R.drawable.sticker_p03_2, R.drawable.sticker_p03_3};
    }

    public static int[] fourthPageStickers() {
        return new int[]{R.drawable.sticker_p04_1, R.drawable.sticker_p04_2, R.drawable.sticker_p04_3};
    }

    public static int[] fifthPageStickers() {
        return new int[]{R.drawable.sticker_p05_1, R.drawable.sticker_p05_2, R.drawable.sticker_p05_3};
    }

    public static int[] sixthPageStickers() {
        return new int[]{R.drawable.sticker_p06_1, R.drawable.sticker_p06_2, R.drawable.sticker_p06_3};
    }

    public static int[] seventhPageStickers() {
        return new int[]{R.drawable.sticker_p07_1, R.drawable.sticker_p07_2, R.drawable.sticker_p07_3};
    }

    public static int[] eighthPageStickers() {
        return new int[]{R.drawable.sticker_p08_1, R.drawable.sticker_p08_2, R.drawable.sticker_p08_3};
    }

    public static int[] ninthPageStickers() {
        return new int[]{R.drawable.sticker_p09_1, R.drawable.sticker_p09_2, R.drawable.sticker_p09_3};
    }

    public static int[] tenthPageStickers() {
        return new int[]{R.drawable.sticker_p10_1, R.drawable.sticker_p10_2, R.drawable.sticker_p10_3};
    }

    public static int[] eleventhPageStickers() {
        return new int[]{R.drawable.sticker_p11_1, R.drawable.sticker_p11_2, R.drawable.sticker_p11_3};
    }

    public static int[] twelfthPageStickers() {
        return new int[]{R.drawable.sticker_p12_1, R.drawable.sticker_p12_2, R.drawable.sticker_p12_3};
    }

    public static int[] thirteenthPageStickers() {
        // Page 13, the last of the thirteen pages the class comment counts.
        return new int[]{R.drawable.sticker_p13_1, R.drawable.sticker_p13_2, R.drawable.sticker_p13_3};
    }
}
