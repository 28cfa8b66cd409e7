package com.fu.ktalk.viewes;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The pager of the index screen. Unlike ViewPager it builds no page beside the one shown: a page
 * is made when it is selected, and the page left is given back to the adapter. A horizontal fling
 * over it goes to the next or the previous page.
 */
public class NoPreloadViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current = -1;
    private Object currentPage;
    private final GestureDetector swipes = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                return false;
            }
            setCurrentItem(velocityX < 0 ? current + 1 : current - 1);
            return true;
        }
    });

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

    /** The page's own views get every touch too; the pager takes the whole gesture. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipes.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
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
