package com.amnix.skinsmoothness;

import android.view.MotionEvent;

/** Edits a selected text sticker the way a double tap does (the listener opens the text editor). */
public class EditIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        // Only text stickers, and only while a listener is set; otherwise the tap does nothing.
        if (sticker instanceof TextSticker && stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerDoubleTapped(sticker);
        }
    }
}
