package com.amnix.skinsmoothness;

import android.view.MotionEvent;

/** Moves the selected sticker sideways so its centre is on the view's vertical centre line. */
public class AlignHorizontallyIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null) {
            // Only x moves, by half the view width minus the centre x. For example, 540 − 300
            // shifts 240 right.
            sticker.getMatrix().postTranslate(stickerView.getWidth() / 2f - sticker.getMappedCenter().x, 0);
            stickerView.invalidate();
        }
    }
}
