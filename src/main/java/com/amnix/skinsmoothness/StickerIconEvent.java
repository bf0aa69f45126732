package com.amnix.skinsmoothness;

import android.view.MotionEvent;

/** What a {@link BitmapStickerIcon} does when touched; the touch is on the view's current sticker. */
public interface StickerIconEvent {
    /**
     * The defaults do nothing, so an event overrides only the phases it needs. StickerView calls
     * onActionUp on lift only, never on cancel.
     */
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    default void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
