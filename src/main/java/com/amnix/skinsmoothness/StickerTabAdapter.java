/*
 * Tab strip for the sticker pager. RecyclerTabLayout's adapter holds the ViewPager, and the tab
 * count follows the pager adapter's page count. Each tab shows its one-based page number, and the
 * tab at the layout's current indicator position gets the accent background. A tap sets the
 * pager's current page.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beauty.beautycamera.selfiecamera.camera.R;

import app.nordeno.photoeditor.features.sticker.adapter.RecyclerTabLayout;

/** One numbered tab per sticker page; tapping a tab opens its page, the current page's tab is marked. */
public class StickerTabAdapter extends RecyclerTabLayout.Adapter<StickerTabAdapter.ViewHolder> {
    private final Context context;

    public StickerTabAdapter(ViewPager viewPager, Context context) {
        super(viewPager);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.sticker_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions start at 0, so the first page's tab reads 1.
        holder.tab.setText(String.valueOf(position + 1));
        // Every tab gets a colour on each bind, accent or transparent, so a reused holder never
        // keeps an old mark.
        holder.tab.setBackgroundColor(position == getCurrentIndicatorPosition()
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        holder.tab.setOnClickListener(v -> getViewPager().setCurrentItem(position));
    }

    @Override
    public int getItemCount() {
        // There are no tabs until the pager has an adapter.
        return getViewPager().getAdapter() == null ? 0 : getViewPager().getAdapter().getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tab;

        ViewHolder(TextView tab) {
            super(tab);
            this.tab = tab;
        }
    }
}
