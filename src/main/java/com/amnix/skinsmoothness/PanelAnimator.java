/*
 * Shows a panel by fading it in from transparent while it rises from below, and hides it the
 * reverse way, each over 200 ms with the caller's listener attached. Callers share one lazily
 * created instance, which keeps no state between calls.
 */
package com.amnix.skinsmoothness;

import android.animation.Animator;
import android.view.View;

/** Slides the editor's bottom panels in and out. */
public class PanelAnimator {
    private static final long DURATION = 200;
    private static PanelAnimator instance;

    public static PanelAnimator getInstance() {
        if (instance == null) {
            instance = new PanelAnimator();
        }
        return instance;
    }

    private static float offset(View view) {
        // The slide covers half the view's height. Before layout the height is 0, so 40 dp is used
        // instead, e.g. 120 px at density 3.
        return view.getHeight() > 0 ? view.getHeight() / 2f : 40 * view.getResources().getDisplayMetrics().density;
    }

    public void animateIn(View view, Animator.AnimatorListener listener) {
        // Cancelling a running animateOut also drops its end action, so the panel is not left gone
        // just after appearing.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(offset(view));
        view.animate().alpha(1f).translationY(0f).setDuration(DURATION).setListener(listener).start();
    }

    /** Fades the view down and out, then leaves it gone (and reset for the next animateIn). */
    public void animateOut(final View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate().alpha(0f).translationY(offset(view)).setDuration(DURATION).setListener(listener)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        view.setTranslationY(0f);
                    }
                }).start();
    }
}
