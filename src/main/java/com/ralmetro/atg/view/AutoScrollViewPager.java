/*
 * Drives page changes from scrollTask, a Runnable on a main-thread Handler. It reposts itself
 * every interval while isAutoScroll is true and moves the page only when no finger is down.
 * Attaching to a window starts the chain and detaching removes it. stopAutoScroll clears
 * isAutoScroll, and nothing sets it back. dispatchTouchEvent tracks touches for that pause and, at
 * the first or last page, applies the slide border mode before passing the event on to ViewPager.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for ad banners that moves to the next page on its own every interval while it is on
 * screen. Auto scrolling starts when the pager is attached to a window and stops for good with
 * stopAutoScroll. While a finger is down the pager waits.
 */
public class AutoScrollViewPager extends ViewPager {

    /** Swiping past the first or last page does nothing more. */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** Swiping past the first or last page jumps to the other end. */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    /** Swiping past the first or last page is left to the parent view. */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * Milliseconds between page changes; the first change comes one interval after attach.
     */
    private long interval = 1500;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isAutoScroll = true;
    private boolean isTouching;
    private float downX;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself even while a finger is down, so the next change comes at
            // most one interval after release.
            if (isAutoScroll && !isTouching) {
                scrollOnce();
            }
            if (isAutoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time between two automatic page changes, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
        // When attached, the chain restarts so the new interval applies at once; when detached,
        // onAttachedToWindow later posts with it.
        if (isAutoScroll && getWindowToken() != null) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    /**
     * What a swipe past the first or last page does: one of the SLIDE_BORDER_MODE_ values.
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * Stops the automatic page changes; the user can still swipe.
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // The last page goes to the first without animation, so with 3 pages item 2 jumps
            // straight to item 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            // Removing first keeps a repeated attach from starting a second chain, which would
            // change pages twice as often.
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            downX = ev.getX();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
        }
        PagerAdapter adapter = getAdapter();
        if (slideBorderMode != SLIDE_BORDER_MODE_NONE && adapter != null && adapter.getCount() > 1
                && action == MotionEvent.ACTION_MOVE) {
            int current = getCurrentItem();
            int last = adapter.getCount() - 1;
            // dx is measured from the down position. A positive value means the finger moved
            // right, which on page 0 pulls toward a page before the first.
            float dx = ev.getX() - downX;
            boolean pastStart = current == 0 && dx > 0;
            boolean pastEnd = current == last && dx < 0;
            if (pastStart || pastEnd) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    // Lets the parent intercept the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    setCurrentItem(pastStart ? last : 0, false);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // Every other event keeps the parent from intercepting, so a scrolling parent does not
        // take horizontal swipes meant for the pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
