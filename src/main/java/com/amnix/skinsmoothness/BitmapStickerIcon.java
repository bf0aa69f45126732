/*
 * StickerView is expected to call setPosition before contains or draw. Both methods use the centre
 * and radius stored there.
 */
package com.amnix.skinsmoothness;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn at one corner of the selected sticker. Gravity: 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom. Touching it runs its {@link StickerIconEvent}.
 */
public class BitmapStickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private final String name;
    private StickerIconEvent iconEvent;
    /**
     * The centre (x, y) and radius are in view coordinates. They stay 0 until setPosition is
     * called.
     */
    private float x;
    private float y;
    private float radius;

    public BitmapStickerIcon(Drawable drawable, int gravity, String name) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.name = name;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public int getGravity() {
        return gravity;
    }

    public String getName() {
        return name;
    }

    void setPosition(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    boolean contains(float px, float py) {
        // Circular hit test on squared distances, so no square root is needed. For example, with
        // radius 10 at (0,0), the point (6,8) gives 36+64=100≤100 and hits, while (8,8) gives 128
        // and misses.
        return (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius;
    }

    void draw(Canvas canvas) {
        // Fills the square of side 2·radius around the centre. Coordinates are truncated to int.
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
