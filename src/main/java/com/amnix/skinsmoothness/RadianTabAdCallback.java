package com.amnix.skinsmoothness;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;

/** Opens the radian panel after the tab's interstitial; see LayoutTabAdCallback. */
public class RadianTabAdCallback extends LayoutTabAdCallback {

    public RadianTabAdCallback(PuzzleViewActivity activity) {
        super(activity);
    }

    /**
     * Only the panel differs from LayoutTabAdCallback; the ad handling is inherited.
     */
    @Override
    protected void showPanel() {
        activity.showRadianPanel();
    }
}
