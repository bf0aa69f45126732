/*
 * Stand-in for the Meta Audience Network SDK (an ad service, not rebuilt here): it never fills,
 * so every load reports NO_FILL through onError on the main thread.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
