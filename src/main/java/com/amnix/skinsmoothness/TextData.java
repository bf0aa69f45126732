package com.amnix.skinsmoothness;

/** What {@link TextEditorDialog} edits and a {@link TextSticker} shows: the text and its colour. */
public class TextData {
    /**
     * A TextSticker lays its text out once, so later changes here don't show.
     */
    public String text;
    public int textColor;

    public TextData(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
    }
}
