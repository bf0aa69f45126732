/*
 * Lists collage layouts as square thumbnails in a RecyclerView and tracks one selected position.
 * refreshData replaces the list. Each bind draws a fresh grey-on-white thumbnail of the layout's
 * areas and frames the item whose position equals selectedIndex. A tap stores the tapped position,
 * rebinds every item so only that frame shows, then passes the layout and its position to the
 * listener. itemView and showSelected are static so other lists can build and mark items the same
 * way.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beauty.beautycamera.selfiecamera.camera.R;

import java.util.ArrayList;
import java.util.List;

import app.nordeno.photoeditor.features.puzzle.PuzzleLayout;

/** Thumbnails of the layouts for the picture count; a tap hands the layout to the listener. */
public class PuzzleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(PuzzleLayout puzzleLayout, int position);
    }

    /**
     * The adapter's own copy of the layouts; refreshData clears and refills it, so the caller's
     * list object is not kept.
     */
    private final List<PuzzleLayout> layouts = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Position of the framed item; -1 frames none, since no bound position equals it.
     */
    private int selectedIndex = -1;

    /** The bitmaps are not drawn: a thumbnail shows the layout's areas. */
    public void refreshData(List<PuzzleLayout> layouts, List<Bitmap> bitmaps) {
        this.layouts.clear();
        this.layouts.addAll(layouts);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** A square item view with a frame that shows when it is selected. */
    static ImageView itemView(Context context, int sizeDp) {
        ImageView view = new ImageView(context);
        // pad is 4 dp on each side, so a 56 dp item is 64 dp square, and the frame colour shows in
        // the padding ring around the image.
        int size = SystemUtil.dpToPx(context, sizeDp), pad = SystemUtil.dpToPx(context, 4);
        view.setLayoutParams(new RecyclerView.LayoutParams(size + 2 * pad, size + 2 * pad));
        view.setPadding(pad, pad, pad, pad);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    static void showSelected(View view, boolean selected) {
        // The frame is just the background colour, visible only in the padding that itemView
        // leaves around the image.
        view.setBackgroundColor(selected ? ContextCompat.getColor(view.getContext(), R.color.colorAccent) : Color.TRANSPARENT);
    }

    /**
     * Each area is given as fractions of the layout, so it is scaled to size pixels and inset by 2
     * px on every side, leaving a 4 px white gap between neighbours; for example, an area with
     * left 0.5 at size 96 starts at x 50.
     */
    private static Bitmap thumbnail(PuzzleLayout layout, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        for (int i = 0; i < layout.getAreaCount(); i++) {
            RectF f = layout.getArea(i);
            canvas.drawRect(f.left * size + 2, f.top * size + 2, f.right * size - 2, f.bottom * size - 2, paint);
        }
        return bitmap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(itemView(parent.getContext(), 56)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        // Thumbnails are always 96 px whatever the item's on-screen size; CENTER_CROP fits them to
        // the view.
        view.setImageBitmap(thumbnail(layouts.get(position), 96));
        showSelected(view, position == selectedIndex);
        view.setOnClickListener(v -> {
            // The position is read when the click happens rather than captured at bind time, so it
            // matches the list as it is now.
            selectedIndex = holder.getAdapterPosition();
            // A full rebind clears the frame on the previously selected item as well as drawing it
            // on the new one.
            notifyDataSetChanged();
            listener.onItemClick(layouts.get(selectedIndex), selectedIndex);
        });
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }
}
