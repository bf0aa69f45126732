/*
 * A sticker whose size is set by its laid-out text. The constructor measures each line at 32 sp to
 * find the widest one, then lays the text out centred at that width once. The size getters and
 * drawContent all use that fixed layout. The TextData is kept so it can be read back, but changing
 * it later does not change the layout.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** A sticker showing the text of a {@link TextData} in its colour, one or more lines. */
public class TextSticker extends Sticker {
    private final TextData textData;
    private final StaticLayout layout;

    public TextSticker(Context context, TextData textData) {
        this.textData = textData;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(textData.textColor);
        int width = 1;
        // A limit of -1 keeps trailing empty lines. The width starts at 1, so an empty text still
        // gets a layout at least one pixel wide.
        for (String line : textData.text.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        layout = new StaticLayout(textData.text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        // The height is held at one pixel or more, just as the width is.
        return Math.max(1, layout.getHeight());
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        layout.getPaint().setAlpha(alpha);
        layout.draw(canvas);
    }
}
