package app.nordeno.photoeditor.features.sticker.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal strip of tabs, one per page of a ViewPager. The adapter's tabs move the pager, and
 * the pager's position moves the strip's indicator (to the next tab once a swipe passes the
 * position threshold).
 */
public class RecyclerTabLayout extends RecyclerView {
    /** Tabs for the pages of a ViewPager; it marks the tab at {@link #getCurrentIndicatorPosition()}. */
    public abstract static class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        private final ViewPager viewPager;
        private int currentIndicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return currentIndicatorPosition;
        }
    }

    /**
     * The share of a swipe after which the indicator moves on: 0.6 means 60% of the way to the
     * next page.
     */
    private float positionThreshold = 0.6f;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        setAdapter(adapter);
        adapter.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the swipe. At position 2 with offset 0.7,
                // the indicator goes to tab 3; at 0.5 it stays on 2.
                select(adapter, positionOffset > positionThreshold ? position + 1 : position);
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the settled page, including when a swipe ends before crossing the
                // threshold.
                select(adapter, position);
            }
        });
        // Marks the pager's current page at once, without waiting for the first scroll.
        select(adapter, adapter.getViewPager().getCurrentItem());
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    private void select(Adapter<?> adapter, int position) {
        // onPageScrolled fires on every frame of a swipe; only an actual change refreshes and
        // scrolls.
        if (position != adapter.currentIndicatorPosition) {
            adapter.currentIndicatorPosition = position;
            // The whole adapter is refreshed because both the old and the new tab change how they
            // look.
            adapter.notifyDataSetChanged();
            // Brings the newly marked tab into view in the strip.
            scrollToPosition(position);
        }
    }
}
