package com.amnix.skinsmoothness;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable (a picture from the sticker pages) at its intrinsic size. */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set once, at the intrinsic size, and drawing never changes them.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        // At least 1, since a drawable with no intrinsic size reports -1.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }
}
