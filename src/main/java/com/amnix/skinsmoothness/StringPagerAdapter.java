/*
 * A ViewPager adapter that makes one page per file path: an ImageView created when the pager asks
 * for that position, filled by Picasso from the file, and removed again when the pager drops the
 * page. The ImageView is itself the page key that instantiateItem returns, so isViewFromObject is
 * a plain identity check.
 */
package com.amnix.skinsmoothness;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/** Pages through pictures given by path, one full-size picture a page. */
public class StringPagerAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * The caller's list is kept as given, not copied, so getCount always reports its current size.
     */
    private final ArrayList<String> paths;

    public StringPagerAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        // fit() waits until the ImageView has a size and decodes the file to that size, with
        // centerInside keeping the whole picture visible.
        Picasso.get().load(new File(paths.get(position))).fit().centerInside().into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
