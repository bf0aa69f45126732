/*
 * Builds an Android ColorMatrix for each colour filter, chosen by its position in FilterType
 * order, and wraps it in a GPUImageFilter.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.cloudream.ishow.gpuimage.GPUImageFilter;

import java.util.Arrays;
import java.util.List;

/** The colour filters of the editor's colors tab, as colour matrices for the renderer. */
public class FilterHelper {
    /**
     * Declaration order is the position numbering createFilter and getFilters use, so reordering
     * changes what each position means.
     */
    public enum FilterType { NORMAL, MONO, SEPIA, WARM, COOL, VIVID, FADE }

    public static List<FilterType> getFilters() {
        return Arrays.asList(FilterType.values());
    }

    /** The filter at the position in getFilters(). */
    public static GPUImageFilter createFilter(Context context, int position) {
        ColorMatrix matrix = new ColorMatrix();
        // position must be 0 to 6, or the values() lookup throws; NORMAL falls to default and
        // keeps the identity matrix.
        switch (FilterType.values()[position]) {
            case MONO:
                matrix.setSaturation(0f);
                break;
            case SEPIA:
                // Greys the colour first, then tints it: a mid grey of 128 comes out near 137,
                // 113, 87.
                matrix.setSaturation(0f);
                ColorMatrix tone = new ColorMatrix();
                tone.setScale(1.07f, 0.88f, 0.68f, 1f);
                matrix.postConcat(tone);
                break;
            case WARM:
                matrix.setScale(1.1f, 1f, 0.85f, 1f);
                break;
            case COOL:
                matrix.setScale(0.88f, 1f, 1.15f, 1f);
                break;
            case VIVID:
                matrix.setSaturation(1.6f);
                break;
            case FADE:
                // Each channel is scaled by 0.8 then raised by 40, so black becomes 40 and white
                // 244.
                matrix.set(new float[]{
                        0.8f, 0, 0, 0, 40,
                        0, 0.8f, 0, 0, 40,
                        0, 0, 0.8f, 0, 40,
                        0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return new GPUImageFilter(matrix);
    }
}
