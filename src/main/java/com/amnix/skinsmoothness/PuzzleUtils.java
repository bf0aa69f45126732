package com.amnix.skinsmoothness;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.nordeno.photoeditor.features.puzzle.PuzzleLayout;

/** The collage layouts offered for a number of pictures. */
public class PuzzleUtils {
    /**
     * Per picture count (2 to 9): 'r' then the cells of each row from top to bottom, or 'c' then
     * the cells of each column from left to right.
     */
    private static final String[][] SPECS = {
            {"r2", "r11"},
            {"r3", "r111", "r12", "r21", "c12", "c21"},
            {"r22", "r4", "r1111", "r13", "r31", "c13", "c31"},
            {"r23", "r32", "c23", "c32", "r212", "c212"},
            {"r33", "r222", "c33", "r24", "c24", "r123"},
            {"r34", "r43", "c34", "r232", "c232", "r313"},
            {"r44", "r2222", "c44", "r323", "c323", "r242"},
            {"r333", "r234", "c234", "r414", "c414", "r432"},
    };

    /** Counts below 2 get the 2-picture layouts (pictures reused in turn), above 9 the 9-picture ones. */
    public static List<PuzzleLayout> getPuzzleLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        // The count is clamped to 2..9, and index 0 holds the 2-picture specs. Counts 1 and 2 both
        // use index 0, and 12 uses index 7.
        for (String spec : SPECS[Math.max(2, Math.min(9, count)) - 2]) {
            layouts.add(build(spec));
        }
        return layouts;
    }

    private static PuzzleLayout build(String spec) {
        boolean columns = spec.charAt(0) == 'c';
        // There is one line per digit after the letter. Each digit is a cell count, so it must be
        // 1 to 9.
        int lines = spec.length() - 1;
        List<RectF> areas = new ArrayList<>();
        for (int i = 0; i < lines; i++) {
            int cells = spec.charAt(i + 1) - '0';
            for (int j = 0; j < cells; j++) {
                // Cells split a line evenly along it, and lines split the square evenly across.
                // "r12" gives a full-width top half and two bottom quarters.
                float cellStart = (float) j / cells, cellEnd = (float) (j + 1) / cells;
                float lineStart = (float) i / lines, lineEnd = (float) (i + 1) / lines;
                // For columns the axes swap: lines run left to right and cells top to bottom.
                areas.add(columns ? new RectF(lineStart, cellStart, lineEnd, cellEnd) : new RectF(cellStart, lineStart, cellEnd, lineEnd));
            }
        }
        return new PuzzleLayout(areas);
    }
}
