/*
 * Stand-in for the Meta Audience Network SDK (an ad service, not rebuilt here): it never fills,
 * so every load reports NO_FILL through onError on the main thread.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
