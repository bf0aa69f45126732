/*
 * Shows one page's sticker drawables in square cells whose side is a quarter of the given screen
 * width. A tap decodes the tapped drawable into a new Bitmap and passes it to the listener. The
 * resource id array comes from the caller and sets both the item count and the order.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beauty.beautycamera.selfiecamera.camera.R;

/** A page of the sticker grid: four cells a row across the screen; a tap hands the sticker's bitmap on. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    public interface OnClickStickerListener {
        void addSticker(Bitmap bitmap);
    }

    private final Context context;
    private final int[] stickers;
    private final int cellSize;
    private final OnClickStickerListener listener;

    public StickerAdapter(Context context, int[] stickers, int screenWidth, OnClickStickerListener listener) {
        this.context = context;
        this.stickers = stickers;
        // Integer division: a 1080 px screen gives 270 px cells, and any remainder is dropped.
        this.cellSize = screenWidth / 4;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        // Overrides the inflated width and height so every cell is square, whatever the layout
        // file sets.
        view.getLayoutParams().width = view.getLayoutParams().height = cellSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int sticker = stickers[position];
        holder.image.setImageResource(sticker);
        // The resource is decoded again on each tap, so repeated taps give separate bitmaps. The
        // lambda captures this bind's resource id.
        holder.itemView.setOnClickListener(v -> listener.addSticker(BitmapFactory.decodeResource(context.getResources(), sticker)));
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
        }
    }
}
