/*
 * Replaces the list's edge glow with a rubber-band pull. A touch listener tracks the last raw
 * finger coordinate along the chosen axis. Once the list cannot scroll further in the drag's
 * direction, or is already shifted, it moves the whole view by a third of each finger step and
 * consumes the event. On finger up or cancel it animates the view back to zero over 200 ms. Events
 * it does not consume go on to the list's normal scrolling.
 */
package com.amnix.skinsmoothness;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gives a list a springy end: pulled past either end it follows the finger a little, then springs back. */
public class RecyclerViewHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static void setUp(final RecyclerView list, final int orientation) {
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setOnTouchListener(new View.OnTouchListener() {
            // Last raw coordinate along the axis; NaN means no position has been recorded since
            // the last release.
            float last = Float.NaN;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
                float position = horizontal ? event.getRawX() : event.getRawY();
                float shift = horizontal ? list.getTranslationX() : list.getTranslationY();
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    last = Float.NaN;
                    list.animate().translationX(0f).translationY(0f).setDuration(200).start();
                    return false;
                }
                // A DOWN, or a first MOVE, only records the position, so a delta never spans two
                // gestures.
                if (event.getActionMasked() != MotionEvent.ACTION_MOVE || Float.isNaN(last)) {
                    last = position;
                    return false;
                }
                float delta = position - last;
                last = position;
                // A finger moving towards larger coordinates pulls content back, so the list is
                // asked whether it can scroll in direction -1.
                int direction = delta > 0 ? -1 : 1;
                boolean atEnd = horizontal ? !list.canScrollHorizontally(direction) : !list.canScrollVertically(direction);
                if (shift == 0f && !atEnd) {
                    return false;
                }
                // Resists the pull: the list moves a third of the finger's way, never back past its place.
                float next = shift + delta / 3f;
                // Crossing zero stops at zero: a shift of 10 with a delta of -45 gives -5, which
                // is set to 0.
                if (shift != 0f && Math.signum(next) != Math.signum(shift)) {
                    next = 0f;
                }
                if (horizontal) list.setTranslationX(next);
                else list.setTranslationY(next);
                return true;
            }
        });
    }
}
