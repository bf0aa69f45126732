/*
 * An icon action that removes the selected sticker from its view when the touch is released.
 */
package com.amnix.skinsmoothness;

import android.view.MotionEvent;

/** Deletes the selected sticker. */
public class RemoveIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
