/*
 * Each constructor fills the item list with one kind of background. onBindViewHolder draws every
 * item into a 44-size square cell from PuzzleAdapter.itemView, and a tap highlights the cell and
 * passes the item to the listener.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage backgrounds of one tab: plain colours, gradients (drawable resources, the "radian"
 * tab) or the pieces' pictures, which the screen blurs. A tap hands the item to the listener.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface BackgroundChangeListener {
        void onBackgroundSelected(BackgroundItem item);
    }

    /** A colour (isColor, value = colour), a drawable resource (value = id) or a picture to blur (isBlur, drawable). */
    public static class BackgroundItem {
        /**
         * Colour items have isColor set. Blur items have isBlur set and a drawable. Resource items
         * have neither flag, and value holds the drawable id.
         */
        public boolean isColor;
        public boolean isBlur;
        public int value;
        public Drawable drawable;
        public String name;

        public BackgroundItem(int value, String name, boolean isColor) {
            this.value = value;
            this.name = name;
            this.isColor = isColor;
        }
    }

    /**
     * Hex strings parsed with Color.parseColor in the colour constructor. Each string also becomes
     * the item's name.
     */
    private static final String[] COLORS = {"#ffffff", "#000000", "#9e9e9e", "#f44336", "#e91e63", "#9c27b0",
            "#3f51b5", "#2196f3", "#00bcd4", "#4caf50", "#cddc39", "#ffeb3b", "#ff9800", "#795548"};

    private final List<BackgroundItem> items = new ArrayList<>();
    private final BackgroundChangeListener listener;
    private int selectedIndex = -1;

    /** The colours. */
    public BackgroundAdapter(Context context, BackgroundChangeListener listener) {
        this.listener = listener;
        // value holds the parsed ARGB colour. For example, "#000000" gives opaque black.
        for (String color : COLORS) {
            items.add(new BackgroundItem(Color.parseColor(color), color, true));
        }
    }

    /** The gradients that ResourceUtils loaded. */
    public BackgroundAdapter(Context context, BackgroundChangeListener listener, boolean gradients) {
        this.listener = listener;
        // ResourceUtils.gradients must already be filled, or this tab has no items.
        for (int id : ResourceUtils.gradients) {
            items.add(new BackgroundItem(id, "", false));
        }
    }

    /** The pictures to blur. */
    public BackgroundAdapter(Context context, BackgroundChangeListener listener, List<Drawable> drawables) {
        this.listener = listener;
        for (Drawable drawable : drawables) {
            // value stays 0 and is never read for blur items, because binding checks drawable
            // before value.
            BackgroundItem item = new BackgroundItem(0, "", false);
            item.isBlur = true;
            item.drawable = drawable;
            items.add(item);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(PuzzleAdapter.itemView(parent.getContext(), 44)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        BackgroundItem item = items.get(position);
        // The order matters: the colour check comes first, then a drawable, and only then value as
        // a resource id. A blur item must reach the drawable branch, since its value of 0 is not a
        // valid resource.
        if (item.isColor) {
            view.setImageDrawable(new ColorDrawable(item.value));
        } else if (item.drawable != null) {
            view.setImageDrawable(item.drawable);
        } else {
            view.setImageResource(item.value);
        }
        PuzzleAdapter.showSelected(view, position == selectedIndex);
        // The position is read at tap time. Rebinding all rows moves the highlight before the
        // listener is told.
        view.setOnClickListener(v -> {
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onBackgroundSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
