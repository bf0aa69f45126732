/*
 * Binds an array of MakeupItems into makeup_item rows, marking the row at selected through the
 * view's selected state and labelling only the value-0 item. A click moves the selection, redraws
 * the old and new rows, and passes the item to the listener. Subclasses change how an item is
 * drawn by overriding show, and can build colour swatches with swatch.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beauty.beautycamera.selfiecamera.camera.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * A list of makeup items with one selected, showing each item's art. A tap selects the item and
 * hands it to the listener, unless the loading indicator shows (work in progress).
 */
public class MakeupItemAdapter extends RecyclerView.Adapter<MakeupItemAdapter.Holder> {
    protected final Context context;
    private final AVLoadingIndicatorView loadingIndicator;
    private final MakeupItem[] items;
    private final OnCompleteListener listener;
    /**
     * Index into items of the highlighted row, set by the constructor and changed only by clicks.
     */
    private int selected;

    public MakeupItemAdapter(Context context, AVLoadingIndicatorView loadingIndicator, int selected,
                             MakeupItem[] items, OnCompleteListener listener) {
        this.context = context;
        this.loadingIndicator = loadingIndicator;
        this.selected = selected;
        this.items = items;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivItem);
            label = view.findViewById(R.id.tvItem);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.makeup_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.itemView.setSelected(position == selected);
        // Other items get null text so that a recycled row does not keep the "none" label.
        holder.label.setText(items[position].value == 0 ? context.getString(R.string.makeup_none) : null);
        show(holder.image, holder.label, items[position], position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, since the
                // row may have moved since then. NO_POSITION means its position is not known, so
                // the click is ignored.
                int position = holder.getAdapterPosition();
                if (loadingIndicator.getVisibility() == View.VISIBLE || position == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selected;
                selected = position;
                // Both rows are redrawn so the old one loses its selected state. Tapping the
                // selected row again redraws that row twice and still calls the listener.
                notifyItemChanged(old);
                notifyItemChanged(position);
                listener.onComplete(items[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /** Shows the item: its art, or nothing for "none". */
    protected void show(ImageView image, TextView label, MakeupItem item, int position) {
        if (item.value == 0) {
            image.setImageDrawable(null);
        } else {
            image.setImageResource(item.value);
        }
    }

    /** A swatch of the colour in the shape (GradientDrawable.RECTANGLE or OVAL). */
    protected Drawable swatch(int colour, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(colour);
        // Corners of 6 dp converted to pixels with the screen density, e.g. 18 px at density 3.
        drawable.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }
}
