package com.amnix.skinsmoothness;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PuzzleViewActivity;

/**
 * After the interstitial of a collage panel tab (closed or failed), opens the tab's panel and
 * starts counting actions towards the next ad again. The other tab callbacks change the panel.
 */
public class LayoutTabAdCallback extends AdCallback {
    protected final PuzzleViewActivity activity;

    public LayoutTabAdCallback(PuzzleViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Subclasses override this to open another panel.
     */
    protected void showPanel() {
        activity.showLayoutPanel();
    }

    @Override
    public void onAdClosed() {
        showPanel();
        activity.adCounter = 0;
        // The threshold is cut to a whole number, so 3.7 gives 3.
        activity.adThreshold = (int) activity.adThresholdValue;
    }

    @Override
    public void onAdFailed() {
        // A failed ad still opens the panel, so the tab works without an ad.
        onAdClosed();
    }
}
