package com.amnix.skinsmoothness;

import android.view.MotionEvent;

/** Mirrors the selected sticker left to right. */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
