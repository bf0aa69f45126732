package com.amnix.skinsmoothness;

import java.util.Arrays;

/** The tools for the selected piece: its filter, crop, rotate, flips and replace. */
public class PieceToolsAdapter extends EditingToolsAdapter {
    public interface OnPieceFuncItemSelected {
        void onPieceFuncSelected(ToolType toolType);
    }

    private final OnPieceFuncItemSelected listener;

    public PieceToolsAdapter(OnPieceFuncItemSelected listener) {
        // Each of these tools only reports the tap; the listener decides what the tool does.
        super(Arrays.asList(ToolType.REPLACE, ToolType.FILTER, ToolType.CROP, ToolType.ROTATE, ToolType.H_FLIP, ToolType.V_FLIP));
        this.listener = listener;
    }

    /**
     * Every tap goes straight to the listener. It must be set, because nothing is handled here.
     */
    @Override
    protected void onClick(ToolType tool) {
        listener.onPieceFuncSelected(tool);
    }
}
