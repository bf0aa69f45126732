/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never fills, so
 * every load reports "no fill" on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    // nothing is ever shown, so the size and the unit change nothing
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            NoFill.report(adListener);
        }
    }
}
