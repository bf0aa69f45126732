/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never fills, so
 * every load reports "no fill" on the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's one answer to a load: no ad, reported on the main thread. */
public class NoFill {
    public static void report(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError()));
    }
}
