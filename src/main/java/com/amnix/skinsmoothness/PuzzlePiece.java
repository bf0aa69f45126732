package com.amnix.skinsmoothness;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One picture of the collage and the area it fills. The picture covers its area (centre crop),
 * turned by its rotation, mirrored by its flips and moved by its offset, and is clipped to the
 * area with rounded corners.
 */
public class PuzzlePiece {
    private Drawable drawable;
    private String path;
    private final RectF area = new RectF();
    private final Matrix matrix = new Matrix();
    private final Path clip = new Path();
    private float rotation;
    private boolean flipH;
    private boolean flipV;
    private float offsetX;
    private float offsetY;

    public PuzzlePiece(Drawable drawable, String path) {
        this.drawable = drawable;
        this.path = path;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** Changes the picture but keeps how it is placed (used by the filters). */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** A new picture, placed afresh. */
    public void replace(Drawable drawable, String path) {
        this.drawable = drawable;
        this.path = path;
        rotation = offsetX = offsetY = 0;
        flipH = flipV = false;
    }

    public String getPath() {
        return path;
    }

    public RectF getArea() {
        return area;
    }

    /** A new area: the picture is centred in it again. */
    public void setArea(RectF area) {
        this.area.set(area);
        // The old offset may lie beyond what the new area allows, so it restarts at zero.
        offsetX = offsetY = 0;
    }

    public boolean contains(float x, float y) {
        return area.contains(x, y);
    }

    public void rotate(float degrees) {
        // The result stays within -360 to 360, and % keeps the sign, so -90 stays -90.
        rotation = (rotation + degrees) % 360;
        // A turn can swap the picture's width and height, which changes the allowed offset, so the
        // offset restarts.
        offsetX = offsetY = 0;
    }

    public void flipHorizontally() {
        flipH = !flipH;
    }

    public void flipVertically() {
        flipV = !flipV;
    }

    /** Moves the picture inside its area, never so far that the area shows an edge of it. */
    public void translate(float dx, float dy) {
        float[] size = scaledSize();
        // The limit is half the overhang on each axis. A 300 px wide picture in a 200 px area may
        // move 50 px either way; with no overhang it cannot move.
        float maxX = Math.max(0, (size[0] - area.width()) / 2), maxY = Math.max(0, (size[1] - area.height()) / 2);
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX + dx));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY + dy));
    }

    /** The picture's size on screen once turned and scaled to cover the area. */
    private float[] scaledSize() {
        // Only quarter turns count as sideways, and 90, -90, 270 and -270 all land here.
        boolean sideways = Math.abs(rotation) % 180 == 90;
        float w = sideways ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        float h = sideways ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight();
        // The larger factor makes the picture cover both axes. A 1000x500 picture in a 200x200
        // area gets scale 0.4, so it is 400x200.
        float scale = Math.max(area.width() / w, area.height() / h);
        return new float[]{w * scale, h * scale, scale};
    }

    public void draw(Canvas canvas, float radian) {
        // Without a picture or with an empty area there is nothing to draw.
        if (drawable == null || area.isEmpty()) {
            return;
        }
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        matrix.reset();
        // Order matters here. The centre is moved to the origin first so that rotation, flips and
        // scale all act about it. Only then is it moved to the area's centre plus the offset.
        matrix.postTranslate(-w / 2f, -h / 2f);
        matrix.postRotate(rotation);
        // Flips come after the rotation, so they mirror along the screen's axes, not the
        // picture's.
        matrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        float scale = scaledSize()[2];
        matrix.postScale(scale, scale);
        matrix.postTranslate(area.centerX() + offsetX, area.centerY() + offsetY);
        clip.reset();
        clip.addRoundRect(area, radian, radian, Path.Direction.CW);
        // save and restore keep this piece's clip and matrix out of the next piece's drawing.
        canvas.save();
        canvas.clipPath(clip);
        canvas.concat(matrix);
        // The bounds are the intrinsic size because the matrix does all the scaling.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        canvas.restore();
    }
}
