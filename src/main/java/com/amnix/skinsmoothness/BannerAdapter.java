/*
 * The ViewPager creates and drops the pages itself. instantiateItem builds an ImageView for a
 * position, and destroyItem removes it again.
 */
package com.amnix.skinsmoothness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/** The home pager's pages: one picture a page, in the order of the ids given. */
public class BannerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] drawableIds;

    public BannerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view for every instantiation. Pages are not reused, so each page's picture loads
        // again when it returns.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(drawableIds[position]);
        // The view is added to the container before it is returned. destroyItem later removes it
        // using the same object.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, so identity is enough to match them.
        return view == object;
    }
}
