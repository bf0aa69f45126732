/*
 * Replaces the base adapter's art image with a rounded rectangle filled with the item's colour, so
 * lipstick items hold colours rather than drawable ids.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/** The lipstick list: a rounded swatch of each colour. */
public class LipstickAdapter extends MakeupItemAdapter {
    public LipstickAdapter(Context context, AVLoadingIndicatorView loadingIndicator, int selected,
                           MakeupItem[] items, OnCompleteListener listener) {
        super(context, loadingIndicator, selected, items, listener);
    }

    @Override
    protected void show(ImageView image, TextView label, MakeupItem item, int position) {
        // A value of 0 shows no swatch. Its "none" label is set in onBindViewHolder. Any other
        // value is drawn as an ARGB colour.
        image.setImageDrawable(item.value == 0 ? null : swatch(item.value, GradientDrawable.RECTANGLE));
    }
}
