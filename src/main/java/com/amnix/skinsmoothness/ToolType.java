package com.amnix.skinsmoothness;

/**
 * The collage tools. PuzzleViewActivity.onPieceFuncSelected tells the piece tools apart by
 * ordinal: 4 FILTER (the piece filter), 6 CROP, 19 ROTATE, 20 H_FLIP, 21 V_FLIP, 22 REPLACE, so
 * the order must stay; the constants between them name no tool of this app and keep the places.
 */
public enum ToolType {
    NONE, LAYOUT, BORDER, RATIO, FILTER, STICKER, CROP, TEXT, BACKGROUND, PIECE,
    UNUSED_10, UNUSED_11, UNUSED_12, UNUSED_13, UNUSED_14, UNUSED_15, UNUSED_16, UNUSED_17, UNUSED_18,
    ROTATE, H_FLIP, V_FLIP, REPLACE
}
