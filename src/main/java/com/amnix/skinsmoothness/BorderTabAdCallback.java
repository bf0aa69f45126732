package com.amnix.skinsmoothness;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;

/** Opens the border panel after the tab's interstitial; see LayoutTabAdCallback. */
public class BorderTabAdCallback extends LayoutTabAdCallback {

    public BorderTabAdCallback(PuzzleViewActivity activity) {
        super(activity);
    }

    @Override
    protected void showPanel() {
        activity.showBorderPanel();
    }
}
