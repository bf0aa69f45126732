package com.amnix.skinsmoothness;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

/** Starts both ad networks once, before the first request. */
public class AdInitializer {
    /**
     * Call once before the first ad request; it starts both networks, Google first.
     */
    public static void initialize(Context context) {
        MobileAds.initialize(context);
        AudienceNetworkAds.initialize(context);
    }
}
