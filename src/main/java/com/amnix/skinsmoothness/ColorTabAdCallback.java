package com.amnix.skinsmoothness;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;

/** Opens the color panel after the tab's interstitial; see LayoutTabAdCallback. */
public class ColorTabAdCallback extends LayoutTabAdCallback {

    public ColorTabAdCallback(PuzzleViewActivity activity) {
        super(activity);
    }

    @Override
    protected void showPanel() {
        activity.showColorPanel();
    }
}
