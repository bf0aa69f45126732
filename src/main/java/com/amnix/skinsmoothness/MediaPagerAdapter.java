/*
 * Feeds a ViewPager from a list of MediaItems. Each page is inflated from status_page, shows
 * either its video view or its image view and hides the other, and is itself the key object handed
 * back to the pager, which is why isViewFromObject compares the view with the object.
 */
package com.amnix.skinsmoothness;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.beauty.beautycamera.selfiecamera.camera.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/** The status viewer's pages: each picture or video full screen. */
public class MediaPagerAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * The list is held by reference, so whoever removes items must call notifyDataSetChanged
     * afterwards for the pages to follow.
     */
    private final ArrayList<MediaItem> items;

    public MediaPagerAdapter(Activity activity, ArrayList<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt whenever the list changes (after a delete). */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.status_page, container, false);
        String path = items.get(position).getPath();
        ImageView image = page.findViewById(R.id.page_image);
        VideoView video = page.findViewById(R.id.page_video);
        // A path containing ".mp4" anywhere counts as a video. Every other file is loaded as a
        // picture.
        if (path.contains(".mp4")) {
            image.setVisibility(View.GONE);
            MediaController controller = new MediaController(activity);
            // The controller is anchored to this page's video view. The video is prepared with its
            // path but not started here.
            controller.setAnchorView(video);
            video.setMediaController(controller);
            video.setVideoPath(path);
        } else {
            video.setVisibility(View.GONE);
            // Picasso scales the file to fit inside the view without cropping.
            Picasso.get().load(new File(path)).fit().centerInside().into(image);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
