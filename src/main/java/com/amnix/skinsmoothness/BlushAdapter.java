/*
 * Overrides only how an item is drawn. Loading, selection and completion stay with
 * MakeupItemAdapter.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/** The blush list: a round swatch of each colour. */
public class BlushAdapter extends MakeupItemAdapter {
    public BlushAdapter(Context context, AVLoadingIndicatorView loadingIndicator, int selected,
                        MakeupItem[] items, OnCompleteListener listener) {
        super(context, loadingIndicator, selected, items, listener);
    }

    @Override
    protected void show(ImageView image, TextView label, MakeupItem item, int position) {
        // A value of 0 means no colour, so the image is cleared instead of drawing a swatch.
        image.setImageDrawable(item.value == 0 ? null : swatch(item.value, GradientDrawable.OVAL));
    }
}
