/*
 * Stand-in for the filter type of the GPU renderer com.cloudream.ishow.gpuimage, which no
 * registry here serves: a colour filter given as a 4x5 colour matrix (android ColorMatrix form),
 * which GPUImageView applies to the picture it shows and captures.
 */
package com.cloudream.ishow.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    private final ColorMatrix matrix;

    /** The identity filter: the picture as it is. */
    public GPUImageFilter() {
        this(new ColorMatrix());
    }

    public GPUImageFilter(ColorMatrix matrix) {
        this.matrix = new ColorMatrix(matrix);
    }

    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(matrix);
    }
}
