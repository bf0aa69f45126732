/*
 * Binds each path to an inflated grid cell, loading the file with Picasso resized to the cell and
 * centre-cropped to fill it. Taps are reported as adapter positions, so the caller maps them back
 * to its own path list.
 */
package com.amnix.skinsmoothness;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beauty.beautycamera.selfiecamera.camera.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/** A grid of pictures given by path; a tap reports the tapped position. */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> paths;
    private final OnItemClickListener listener;

    public ImageGridAdapter(List<String> paths, OnItemClickListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // fit() resizes to the view's measured size, so large photos are not shown at full
        // resolution in small cells.
        Picasso.get().load(new File(paths.get(position))).fit().centerCrop().into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read when tapped, not captured at bind, so it matches the list after
                // items move.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            // Looked up once per holder rather than on every bind.
            image = view.findViewById(R.id.grid_image);
        }
    }
}
