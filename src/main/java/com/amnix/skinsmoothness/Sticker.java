package com.amnix.skinsmoothness;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * One item drawn over the collage by {@link StickerView}: its own content of
 * {@link #getWidth()} x {@link #getHeight()}, placed on the view by {@link #getMatrix()}, with an
 * alpha (0-255) and a shown flag.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    /**
     * 255 is fully opaque.
     */
    private int alpha = 255;
    private boolean show = true;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in its own coordinates; the canvas already holds the matrix and alpha. */
    protected abstract void drawContent(Canvas canvas, int alpha);

    public void draw(Canvas canvas) {
        if (!show) {
            return;
        }
        // save and restore keep this sticker's matrix off the next one.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas, alpha);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    public float[] getMappedCorners() {
        // StickerView relies on this order. An icon's gravity 0 to 3 picks the corner at index 2 *
        // gravity.
        float[] pts = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getMappedCenter() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero has no inverse, so such a sticker can never be hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // The edges count as inside.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= getWidth() && pt[1] <= getHeight();
    }
}
