/*
 * Shows one entry per FilterHelper filter through the inherited makeup-item list, where each
 * item's value is simply its index, and turns a finished pick back into the filter at that index
 * for the listener. Each entry's label is the enum name in title case. Its image is a fixed
 * skin-tone swatch drawn through the colour matrix FilterHelper builds for that position, so the
 * swatch previews the filter.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;
import java.util.Locale;

/** The colour filter list: each filter's name over a swatch seen through it. */
public class FilterAdapter extends MakeupItemAdapter {
    public interface OnFilterClickListener {
        void onFilterClick(FilterHelper.FilterType filterType, int position);
    }

    /** The swatch colour each filter is shown on: a skin tone. */
    private static final int SAMPLE = 0xFFE0AC8C;
    /**
     * Must be in FilterType declaration order: the swatch comes from FilterHelper.createFilter by
     * position, while the label and the click use this list.
     */
    private final List<FilterHelper.FilterType> filters;

    public FilterAdapter(Context context, AVLoadingIndicatorView loadingIndicator,
                         final List<FilterHelper.FilterType> filters, final OnFilterClickListener listener) {
        super(context, loadingIndicator, 0, positions(filters.size()), new OnCompleteListener() {
            @Override
            public void onComplete(Object result) {
                int position = ((MakeupItem) result).value;
                listener.onFilterClick(filters.get(position), position);
            }
        });
        this.filters = filters;
    }

    /**
     * One item per filter whose value is its index; three filters give values 0, 1 and 2.
     */
    private static MakeupItem[] positions(int count) {
        MakeupItem[] items = new MakeupItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = new MakeupItem(i);
        }
        return items;
    }

    @Override
    protected void show(ImageView image, TextView label, MakeupItem item, int position) {
        String name = filters.get(position).name();
        // For example "SEPIA" becomes "Sepia".
        label.setText(name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT));
        Drawable swatch = swatch(SAMPLE, GradientDrawable.RECTANGLE);
        swatch.setColorFilter(new ColorMatrixColorFilter(
                FilterHelper.createFilter(context, position).getColorMatrix()));
        image.setImageDrawable(swatch);
    }
}
