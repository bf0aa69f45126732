/*
 * Binds media paths to grid cells inflated from a layout. Each bind either grabs a video frame
 * thumbnail or loads the image file through Picasso, and shows the play sign only for videos. Taps
 * are reported by adapter position. The list is held by reference, so its owner changes it and
 * notifies the adapter.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beauty.beautycamera.selfiecamera.camera.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/** The status grid: a square thumbnail per file, videos marked with a play sign. */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final ArrayList<MediaItem> items;
    private OnItemClickListener listener;

    public StatusAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String path = items.get(position).getPath();
        // Any path containing ".mp4" anywhere counts as a video.
        boolean video = path.contains(".mp4");
        holder.play.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            // The frame is decoded during the bind itself, unlike the image branch, which Picasso
            // loads asynchronously.
            holder.thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
        } else {
            // fit() waits for the view's measured size, and centerCrop fills the square cell.
            Picasso.get().load(new File(path)).fit().centerCrop().into(holder.thumb);
        }
        // The listener is read at click time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the current adapter position, not the position this holder was bound at.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View play;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.status_thumb);
            play = view.findViewById(R.id.status_play);
        }
    }
}
