/*
 * Screens share one instance from getInstance and make one call per ad slot. Each call first
 * checks canShowAds and the matching switch in an AdConsentChecker, which is built anew on every
 * call so current settings are read. Interstitials are loaded and shown in one step. The priority
 * string picks the network, and the ad is shown once its load callback arrives. The banner and
 * native calls fill or hide the ViewGroup they are given. showAd, loadNativeAd, showNativeAd and
 * showNativeSmall only forward to other methods.
 */
package com.amnix.skinsmoothness;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Shows the app's ads into the containers and around the actions the screens hand it. Every ad
 * path ends in a callback, so a screen goes on whether an ad shows, fails or is switched off.
 */
public class AdManager {
    /**
     * Created lazily on the first getInstance call. No other state is kept between calls, so each
     * method depends only on its arguments and the current settings.
     */
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Ads are only requested with a network connection. */
    public boolean canShowAds(Activity activity) {
        // getSystemService may return null, and getActiveNetworkInfo returns null when there is no
        // default network. The ternary and the null check treat both cases as no connection.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Loads an interstitial ahead of time: onSuccess once it is there, onFailure when none is. */
    public void loadAds(Activity activity, final AdCallback callback) {
        // The early exit reports onFailure and returns, so the load callbacks never run for that
        // call. The callback learns only the outcome and receives no ad object.
        if (!canShowAds(activity) || !new AdConsentChecker(activity).isInterstitialEnable()) {
            callback.onFailure();
            return;
        }
        InterstitialAd.load(activity, new AdConsentChecker(activity).getInterstitialId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                callback.onSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                callback.onFailure();
            }
        });
    }

    /** Shows an interstitial, then onAdClosed; onAdFailed when none can be shown. */
    public void showInterstitial(final Activity activity, final AdCallback callback) {
        // One settings reader supplies both the on/off checks and the ids used below.
        AdConsentChecker prefs = new AdConsentChecker(activity);
        if (!canShowAds(activity) || !prefs.isInterstitialEnable()) {
            callback.onAdFailed();
            return;
        }
        // "FB" in any letter case picks the Audience Network path. Any other value falls through
        // to the Mobile Ads path.
        if (prefs.getPriority().equalsIgnoreCase("FB")) {
            final com.facebook.ads.InterstitialAd fbInterstitial = new com.facebook.ads.InterstitialAd(activity, prefs.getFbInterstitialId());
            // The ad is shown inside onAdLoaded, so the user waits through the load. The screen
            // resumes on dismissal (onAdClosed) or on any load error (onAdFailed).
            fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                // Display, click and impression need no handling because the screen only waits for
                // dismissal or an error.
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    callback.onAdClosed();
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    callback.onAdFailed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fbInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }).build());
            // Without this return, the Mobile Ads path would also load and show an ad, and the
            // callback could fire twice.
            return;
        }
        InterstitialAd.load(activity, prefs.getInterstitialId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The content callback is set before show, so dismissal and show failures both
                // reach the screen's callback.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        callback.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        callback.onAdFailed();
                    }
                });
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                callback.onAdFailed();
            }
        });
    }

    public void showAd(Activity activity, AdCallback callback) {
        showInterstitial(activity, callback);
    }

    /** A banner in the container; the container is hidden when banners are off or none loads. */
    public void showBanner(Activity activity, View container) {
        // The container must be a ViewGroup or null. Any other view type throws on this cast.
        final ViewGroup group = (ViewGroup) container;
        AdConsentChecker prefs = new AdConsentChecker(activity);
        // With a null container nothing happens, and no callback or view change follows.
        if (group == null) {
            return;
        }
        if (!canShowAds(activity) || !prefs.isBannerEnable()) {
            // GONE, not INVISIBLE, so the empty slot takes up no room in the layout.
            group.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(prefs.getBannerId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load removes the empty AdView and collapses the slot.
                group.removeAllViews();
                group.setVisibility(View.GONE);
            }
        });
        // Each call builds a fresh AdView. Clearing the container first replaces any banner from
        // an earlier call, so only one is held.
        group.removeAllViews();
        group.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A native ad in the container; the container is hidden when native ads are off or none loads.
     * The same ad serves every size, so large is not used.
     */
    public void showNative(Activity activity, View container, boolean large) {
        final ViewGroup group = (ViewGroup) container;
        AdConsentChecker prefs = new AdConsentChecker(activity);
        if (group == null) {
            return;
        }
        if (!canShowAds(activity) || !prefs.useNativeAd()) {
            group.setVisibility(View.GONE);
            return;
        }
        // A loaded ad makes the container visible and a failed load hides it, so visibility
        // follows the outcome of the last load.
        new AdLoader.Builder(activity, prefs.getNativeId())
                .forNativeAd(nativeAd -> group.setVisibility(View.VISIBLE))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        group.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * loadNativeAd, showNativeAd and showNativeSmall all act exactly like showNative.
     */
    public void loadNativeAd(Activity activity, View container, boolean large) {
        showNative(activity, container, large);
    }

    public void showNativeAd(Activity activity, View container, boolean large) {
        showNative(activity, container, large);
    }

    public void showNativeSmall(Activity activity, View container, boolean large) {
        showNative(activity, container, large);
    }
}
