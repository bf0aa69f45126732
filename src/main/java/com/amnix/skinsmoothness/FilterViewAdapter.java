/*
 * Lists filters as text items with each preview bitmap above its name, pairing thumbnails and
 * filter strings by index. A tap records the selected index, redraws the list so only that item is
 * highlighted, then reports the filter string.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A preview and name per filter; a tap hands the filter to the listener. */
public class FilterViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<android.graphics.Bitmap> thumbnails;
    private final FilterListener listener;
    private final Context context;
    private final List<String> filters;
    /**
     * -1 means nothing is highlighted yet.
     */
    private int selectedIndex = -1;

    public FilterViewAdapter(List<android.graphics.Bitmap> thumbnails, FilterListener listener, Context context, List<String> filters) {
        this.thumbnails = thumbnails;
        this.listener = listener;
        this.context = context;
        this.filters = filters;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each item is a single TextView; the thumbnail becomes its top compound drawable at bind
        // time.
        TextView view = new TextView(parent.getContext());
        int pad = SystemUtil.dpToPx(context, 4);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setCompoundDrawablePadding(pad);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(FilterUtils.name(filters.get(position)));
        view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(context.getResources(), thumbnails.get(position)), null, null);
        // Set on every bind, true or false, so a recycled view does not keep the highlight of what
        // it showed before.
        PuzzleAdapter.showSelected(view, position == selectedIndex);
        view.setOnClickListener(v -> {
            // Read at click time rather than captured at bind, so the index matches the list as it
            // is now.
            selectedIndex = holder.getAdapterPosition();
            // A full refresh, so the item highlighted before loses its mark too.
            notifyDataSetChanged();
            listener.onFilterSelected(filters.get(selectedIndex));
        });
    }

    @Override
    public int getItemCount() {
        // The shorter list sets the count, so neither list is indexed past its end.
        return Math.min(thumbnails.size(), filters.size());
    }
}
