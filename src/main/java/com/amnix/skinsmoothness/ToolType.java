package com.amnix.skinsmoothness;

/**
 * The collage tools. FILTER is also the piece filter of PuzzleViewActivity.onPieceFuncSelected;
 * the constants between PIECE and ROTATE name no tool of this app.
 */
public enum ToolType {
    NONE, LAYOUT, BORDER, RATIO, FILTER, STICKER, CROP, TEXT, BACKGROUND, PIECE,
    /**
     * These keep ROTATE, H_FLIP, V_FLIP and REPLACE at ordinals 19 to 22.
     */
    UNUSED_10, UNUSED_11, UNUSED_12, UNUSED_13, UNUSED_14, UNUSED_15, UNUSED_16, UNUSED_17, UNUSED_18,
    ROTATE, H_FLIP, V_FLIP, REPLACE
}
