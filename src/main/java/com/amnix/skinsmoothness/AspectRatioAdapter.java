/*
 * Each row's label is "w:h". The selected row is highlighted through PuzzleAdapter.showSelected,
 * and a tap moves the highlight and reports the ratio.
 */
package com.amnix.skinsmoothness;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The collage ratios; a tap hands the ratio to the listener. */
public class AspectRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio ratio);
    }

    private final List<AspectRatio> ratios = new ArrayList<>();
    private OnNewSelectedListener listener;
    /**
     * -1 means nothing is highlighted until a tap or setSelectedIndex.
     */
    private int selectedIndex = -1;

    /** With square true the list starts with 1:1. */
    public AspectRatioAdapter(boolean square) {
        // With square true, 1:1 sits at index 0 and every other ratio shifts down by one. For
        // example, 4:5 is at index 1 instead of 0, so indices passed to setSelectedIndex depend on
        // this flag.
        if (square) {
            ratios.add(new AspectRatio(1, 1));
        }
        ratios.addAll(Arrays.asList(new AspectRatio(4, 5), new AspectRatio(3, 4), new AspectRatio(2, 3),
                new AspectRatio(9, 16), new AspectRatio(4, 3), new AspectRatio(3, 2), new AspectRatio(16, 9)));
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return EditingToolsAdapter.labelHolder(parent, Color.BLACK);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AspectRatio ratio = ratios.get(position);
        ((TextView) holder.itemView).setText(ratio.getWidth() + ":" + ratio.getHeight());
        PuzzleAdapter.showSelected(holder.itemView, position == selectedIndex);
        // The position is read at tap time from the holder rather than captured at bind time.
        // notifyDataSetChanged rebinds every row, which clears the old highlight. setListener must
        // be called before any tap.
        holder.itemView.setOnClickListener(v -> {
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onNewAspectRatioSelected(ratio);
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
}
