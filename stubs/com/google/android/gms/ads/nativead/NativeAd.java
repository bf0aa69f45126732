/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never fills, so
 * every load reports "no fill" on the main thread.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
