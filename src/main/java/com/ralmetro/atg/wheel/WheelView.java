/*
 * Position is held as currentItem plus scrollingOffset in pixels. Every movement goes through
 * doScroll, which folds whole items of offset into currentItem: finger drags, Scroller frames
 * during a fling, and the snap animation. Drags move the wheel directly in onTouchEvent. Flings
 * start the Scroller, whose positions computeScroll turns into deltas using lastScrollY. When the
 * scroller finishes, justify starts a short scroll of minus the offset so the wheel rests on an
 * item; justifying keeps that snap from restarting itself. The adapter observer resets the offset
 * and clamps currentItem when the items change.
 */
package com.ralmetro.atg.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items, scrolled by dragging or flinging; the item between
 * the two lines is the current one. The changing listeners are told each time another item
 * becomes current, while scrolling as well as from setCurrentItem. The wheel stops at its first
 * and last item and always comes to rest on an item.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Fixed at construction as the text height plus 20dp of spacing, rounded up. For example, text
     * 43 px high at density 2 gives 83 px.
     */
    private final int itemHeight;

    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    /** How far the current item is drawn off the centre; positive moves the items down. */
    private int scrollingOffset;
    /**
     * The last Scroller y read; both fling and snap start scrolling from 0, so it is reset to 0
     * before each.
     */
    private int lastScrollY;
    private float lastTouchY;
    /**
     * True once a snap has been started, so computeScroll does not start another when that snap's
     * own scroller finishes.
     */
    private boolean justifying;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            if (currentItem >= count) {
                // For example, item 8 of 10 becomes item 4 when the adapter drops to 5 items, and
                // item 0 when it becomes empty.
                currentItem = Math.max(0, count - 1);
            }
            scrollingOffset = 0;
            // Stops any running fling or snap so it does not apply deltas meant for the old items.
            scroller.forceFinished(true);
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff999999);
        textPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(0xff333333);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(Math.max(1f, density));
        Paint.FontMetrics fm = currentPaint.getFontMetrics();
        // Paint font metrics are in pixels, so ascent is negative and descent minus ascent is the
        // full text height.
        itemHeight = (int) Math.ceil(fm.descent - fm.ascent + 20 * density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Every fling starts the Scroller at 0 and clears justifying, so the snap can run
                // again once this fling ends.
                lastScrollY = 0;
                justifying = false;
                // The bounds are so wide that the Scroller never stops the fling itself;
                // computeScroll ends it at the first or last item.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Shows the adapter's items, starting from the first one, and follows its changes.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Starts again at the first item without telling the changing listeners.
        currentItem = 0;
        scrollingOffset = 0;
        scroller.forceFinished(true);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * How many rows high the wheel is when its height is not fixed by the layout.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /**
     * Makes the item current at once; an index outside the items is held at the nearest end. The
     * changing listeners are told when the current item really changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // An index of 12 with 10 items becomes 9, and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        scroller.forceFinished(true);
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        // The width is the widest item text, measured over every item on each measure pass.
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, (int) Math.ceil(currentPaint.measureText(text.toString())));
            }
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        // For example, 5 visible rows of 83 px need 415 px plus padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        int count = getItemsCount();
        if (count > 0) {
            Paint.FontMetrics fm = currentPaint.getFontMetrics();
            // Moves the baseline so the text's vertical middle sits on y.
            float baseline = -(fm.ascent + fm.descent) / 2f;
            float centerX = getWidth() / 2f;
            // Enough rows above and below the centre to cover half the height, plus one for rows
            // sliding in while scrolling. For example, height 415 with 83 px rows gives ceil(207.5
            // / 83) + 1 = 4, so k runs from -4 to 4.
            int half = (int) Math.ceil(centerY / itemHeight) + 1;
            for (int k = -half; k <= half; k++) {
                int index = currentItem + k;
                if (index < 0 || index >= count) {
                    continue;
                }
                CharSequence text = viewAdapter.getItemText(index);
                if (text == null) {
                    continue;
                }
                float y = centerY + k * itemHeight + scrollingOffset;
                // Whichever row lies within half a row of the centre is drawn in the dark paint,
                // which can already be a neighbour while scrolling.
                Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? currentPaint : textPaint;
                canvas.drawText(text.toString(), centerX, y + baseline, paint);
            }
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        // A fling consumes the up event, so the snap is left to computeScroll once the fling ends
        // instead of being started below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a fling or snap where it is; the leftover offset is snapped
                // when the finger lifts.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over vertical drags that start on the
                    // wheel.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are applied, and lastTouchY advances by that same whole
                // amount, so fractions carry over to the next move instead of being lost.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                justify();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; nothing happens once the scroller is idle.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        // The Scroller reports absolute positions from 0, so the difference from the last read is
        // the movement for this frame.
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        // A positive delta moves the items down, toward earlier items. At item 0 with the offset
        // already pinned to 0 by doScroll, further positive deltas would only push past the start,
        // so the fling is stopped; the same holds for negative deltas at the last item.
        boolean atEnd = (currentItem == 0 && scrollingOffset == 0 && delta > 0)
                || (currentItem == getItemsCount() - 1 && scrollingOffset == 0 && delta < 0);
        if (atEnd) {
            scroller.forceFinished(true);
        }
        if (scroller.isFinished()) {
            // A finished fling leads to a snap onto the nearest item, while the end of the snap
            // itself does not start another.
            if (!justifying) {
                justify();
            }
        } else {
            // Schedules the next frame so computeScroll keeps being called until the scroller
            // finishes.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Moves the items by delta pixels, making the item nearest the centre current; the wheel goes
     * no further than its first and last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division and % keep the sign, so both directions round to the nearest item. For
        // example, with 80 px rows and offset 130: 1 item, rest 50 > 40, so 2 items. The new
        // offset is then 130 - 2 * 80 = -30; offset -130 gives -2 items and +30 in the same way.
        int itemsScrolled = scrollingOffset / itemHeight;
        int offsetRest = scrollingOffset % itemHeight;
        if (Math.abs(offsetRest) > itemHeight / 2) {
            itemsScrolled += offsetRest > 0 ? 1 : -1;
        }
        // A positive offset means the items moved down, which brings earlier items to the centre,
        // so it is subtracted.
        int pos = currentItem - itemsScrolled;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= count) {
            pos = count - 1;
        }
        // The offset is re-based on the new current item. When pos was clamped at an end, the
        // extra distance stays in the offset and is cleared by the end check below.
        int offset = scrollingOffset - (currentItem - pos) * itemHeight;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, pos);
        }
        // At the ends the items are not drawn past the first or the last one.
        if ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)) {
            offset = 0;
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Scrolls back onto the current item.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            justifying = false;
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Scrolls from 0 to minus the offset over 200 ms; computeScroll feeds the deltas to
        // doScroll, so an offset of 30 is undone in steps adding up to -30.
        scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener can add listeners during its callback without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
