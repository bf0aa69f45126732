package com.amnix.skinsmoothness;

/** A width:height ratio for the collage, e.g. 16:9. */
public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Width over height. */
    public float getRatio() {
        // Float division. For example, 16:9 gives about 1.78; a zero height gives infinity or NaN.
        return (float) width / height;
    }
}
