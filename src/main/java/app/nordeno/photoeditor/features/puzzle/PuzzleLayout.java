package app.nordeno.photoeditor.features.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: its areas as fractions of the collage (0..1 on both axes), with the padding
 * around each piece and the corner radian the pieces are drawn with.
 */
public class PuzzleLayout {
    /** What a layout is made of, so PuzzleLayoutParser can build a fresh copy of it. */
    public static class Info {
        public final List<RectF> areas;
        public final float padding;
        public final float radian;

        public Info(List<RectF> areas, float padding, float radian) {
            this.areas = areas;
            this.padding = padding;
            this.radian = radian;
        }
    }

    private final List<RectF> areas = new ArrayList<>();
    private float padding;
    private float radian;

    /**
     * Each rect is copied, so later changes to the caller's rects don't move this layout's areas.
     */
    public PuzzleLayout(List<RectF> areas) {
        for (RectF area : areas) {
            this.areas.add(new RectF(area));
        }
    }

    public int getAreaCount() {
        return areas.size();
    }

    /** The area as fractions of the collage's width and height. */
    public RectF getArea(int index) {
        // Returns the stored rect itself; changing it changes the layout.
        return areas.get(index);
    }

    public Info getInfo() {
        // The list is new, but it holds the same RectF objects as this layout.
        return new Info(new ArrayList<>(areas), padding, radian);
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getRadian() {
        return radian;
    }

    public void setRadian(float radian) {
        this.radian = radian;
    }
}
