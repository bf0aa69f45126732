package com.amnix.skinsmoothness;

import app.nordeno.photoeditor.features.puzzle.PuzzleLayout;

/** Builds a new layout from another layout's info, so a view never shares the picker's instance. */
public class PuzzleLayoutParser {

    /**
     * Only areas, padding and radian carry over. Anything else the layout holds starts at its
     * defaults.
     */
    public static PuzzleLayout parse(PuzzleLayout.Info info) {
        PuzzleLayout layout = new PuzzleLayout(info.areas);
        layout.setPadding(info.padding);
        layout.setRadian(info.radian);
        return layout;
    }
}
