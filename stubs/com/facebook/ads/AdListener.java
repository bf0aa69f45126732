/*
 * Stand-in for the Meta Audience Network SDK (an ad service, not rebuilt here): it never fills,
 * so every load reports NO_FILL through onError on the main thread.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
