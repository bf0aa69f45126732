/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never fills, so
 * every load reports "no fill" on the main thread.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
