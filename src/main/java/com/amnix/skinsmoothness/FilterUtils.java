package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

import org.wysaid.nativePort.CGENativeLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The collage filters (configurations of the CGE filter engine) and the background blur. */
public class FilterUtils {
    /** The first one is the picture as it is. */
    public static final String[] FILTERS = {"", "@adjust saturation 0", "@adjust brightness 0.15",
            "@adjust contrast 1.5", "@adjust exposure 0.4", "@adjust hue 60", "@adjust saturation 1.8", "@vignette 0.1 0.9"};

    /** What each of FILTERS does, in the same order. */
    private static final String[] NAMES = {"Original", "Grey", "Bright", "Contrast", "Exposure", "Hue", "Vivid", "Vignette"};

    public static String name(String filter) {
        // NAMES must match FILTERS in length and order. A string not in FILTERS gives index -1 and
        // throws.
        return NAMES[Arrays.asList(FILTERS).indexOf(filter)];
    }

    public static Bitmap applyFilter(Bitmap bitmap, String filter) {
        return CGENativeLibrary.filterImage_MultipleEffects(bitmap, filter, 1.0f);
    }

    /** The bitmap under each filter, in the order of FILTERS. */
    public static List<Bitmap> getFilteredThumbnails(Bitmap bitmap) {
        List<Bitmap> thumbnails = new ArrayList<>();
        for (String filter : FILTERS) {
            thumbnails.add(applyFilter(bitmap, filter));
        }
        return thumbnails;
    }

    /**
     * A blurred copy: the picture is shrunk to at most 200 pixels a side, then box-blurred twice
     * with the radius across and down (close to a gaussian blur); shown stretched it looks soft.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        // Small pictures are never enlarged. For example, 4000×3000 gives shrink 0.05 and becomes
        // 200×150.
        float shrink = Math.min(1f, 200f / Math.max(source.getWidth(), source.getHeight()));
        // Max(1, …) keeps a very thin picture at least one pixel on each side.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * shrink)),
                Math.max(1, Math.round(source.getHeight() * shrink)), true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, radius);
            // Vertical pass: transpose, blur the rows (width and height swapped), then transpose
            // back.
            pixels = transpose(boxBlur(transpose(pixels, w, h), h, w, radius), h, w);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each pixel with the radius pixels to its left and right (edges repeated). */
    private static int[] boxBlur(int[] in, int w, int h, int radius) {
        int[] out = new int[in.length];
        // Span is the number of pixels in the window, e.g. radius 3 gives 7.
        int span = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long[] sum = new long[4];
            // Fills the window for x = 0. Indexes off the row are clamped, so the edge pixel
            // counts several times.
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.max(0, Math.min(w - 1, i))], 1);
            }
            for (int x = 0; x < w; x++) {
                // Channels are packed ARGB, each sum divided by the window size. Long sums cannot
                // overflow on any row.
                out[row + x] = (int) (sum[0] / span) << 24 | (int) (sum[1] / span) << 16 | (int) (sum[2] / span) << 8 | (int) (sum[3] / span);
                // Slides the window one step: the pixel entering on the right is added, the one
                // leaving on the left removed.
                add(sum, in[row + Math.min(w - 1, x + radius + 1)], 1);
                add(sum, in[row + Math.max(0, x - radius)], -1);
            }
        }
        return out;
    }

    private static void add(long[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            // C = 0..3 takes alpha, red, green, blue (shifts 24, 16, 8, 0).
            sum[c] += sign * ((color >>> (24 - 8 * c)) & 0xff);
        }
    }

    private static int[] transpose(int[] in, int w, int h) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The output is h wide and w tall.
                out[x * h + y] = in[y * w + x];
            }
        }
        return out;
    }
}
