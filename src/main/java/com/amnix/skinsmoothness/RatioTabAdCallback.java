package com.amnix.skinsmoothness;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;

/** Opens the ratio panel after the tab's interstitial; see LayoutTabAdCallback. */
public class RatioTabAdCallback extends LayoutTabAdCallback {

    public RatioTabAdCallback(PuzzleViewActivity activity) {
        super(activity);
    }

    /**
     * Only the panel differs from LayoutTabAdCallback; the ad handling is inherited.
     */
    @Override
    protected void showPanel() {
        activity.showRatioPanel();
    }
}
