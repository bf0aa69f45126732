package com.amnix.skinsmoothness;

/**
 * Outcome of an ad request. Interstitials end in onAdClosed or onAdFailed, a preload in onSuccess
 * or onFailure; callers override only the ones they wait for.
 */
public abstract class AdCallback {
    /**
     * Every method is empty by default, so any outcome not overridden is ignored.
     */
    public void onAdClosed() {
    }

    public void onAdFailed() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
