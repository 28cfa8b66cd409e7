package com.fu.ktalk.viewes;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The pager of the index screen. Unlike ViewPager it builds no page beside the one shown: a page
 * is made when it is selected, and the page left is given back to the adapter.
 */
public class NoPreloadViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current = -1;
    private Object currentPage;

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the first page unless another is selected before the next frame. */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        post(new Runnable() {
            @Override
            public void run() {
                if (current < 0) {
                    setCurrentItem(0);
                }
            }
        });
    }

    public void setCurrentItem(int item) {
        if (adapter == null || item == current || item < 0 || item >= adapter.getCount()) {
            return;
        }
        adapter.startUpdate(this);
        if (currentPage != null) {
            adapter.destroyItem(this, current, currentPage);
        }
        currentPage = adapter.instantiateItem(this, item);
        adapter.setPrimaryItem(this, item, currentPage);
        adapter.finishUpdate(this);
        current = item;
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
