package com.amnix.skinsmoothness;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;

/** Opens the blur panel after the tab's interstitial; see LayoutTabAdCallback. */
public class BlurTabAdCallback extends LayoutTabAdCallback {

    public BlurTabAdCallback(PuzzleViewActivity activity) {
        super(activity);
    }

    @Override
    protected void showPanel() {
        activity.showBlurPanel();
    }
}
