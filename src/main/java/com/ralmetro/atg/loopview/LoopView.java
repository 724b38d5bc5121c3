/*
 * Draws a vertical list of strings. Scrolling moves totalScrollY in pixels, and the selected index
 * is positon plus totalScrollY divided by the item height, rounded. A drag changes totalScrollY
 * directly, while a fling or a tap on another row starts a Timer whose task drives the motion. A
 * drag or a cancel ends in smoothScroll, which eases onto a whole row, folds the offset into
 * positon and sends 3000 so the listener hears the result. stopMotion cancels the one timer before
 * every new motion, list change, selection or detach.
 */
package com.ralmetro.atg.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A wheel of text items scrolled by dragging, flinging or tapping a row; the item between the two
 * lines is the selected one. Flings and taps run on LoopTimerTask and MyTimerTask, which hand
 * redraws (1000), settling (2000) and the selection report (3000) to handler. Without looping the
 * wheel stops at the first and the last item.
 */
public class LoopView extends View {

    /**
     * The number of rows the wheel asks for in onMeasure. With the default spacing and a 21-pixel
     * text height, this is 7 × 42 = 294 pixels plus padding.
     */
    private static final int VISIBLE_ITEMS = 7;

    /** Runs the timer tasks' steps on the main thread. */
    final Handler handler;
    /**
     * setArrayList stores a copy, so later changes to the caller's list do not reach the wheel.
     */
    List<String> arrayList = new ArrayList<>();
    /** Pixels scrolled from item positon; positive values bring later items to the centre. */
    volatile int totalScrollY;
    /**
     * While this is true, indexes wrap modulo the list size both in onDraw and in getCurrentItem,
     * so scrolling past the last item shows the first one again.
     */
    boolean isLoop = true;
    /** The item at the centre while totalScrollY is 0. */
    int positon;
    /** Height of one item as a multiple of maxTextHeight. */
    float lineSpacingMultiplier = 2.0F;
    /**
     * The ascent-to-descent height of the 16sp text, rounded up in the constructor. itemHeight is
     * this value times lineSpacingMultiplier.
     */
    int maxTextHeight;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * How far the finger must travel, in pixels, before a move counts as a drag. A shorter move
     * ends as a tap.
     */
    private final int touchSlop;
    private LoopListener loopListener;
    private Timer timer;
    private int maxTextWidth;
    /**
     * downY is where the finger came down and is used for the slop test. lastY is the finger
     * position already applied to totalScrollY.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL. While it is set, smoothScroll ignores steps.
     */
    private boolean touching;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffc5c5c5);
        // The line is at least 1 pixel wide and otherwise one pixel per density unit, e.g. 3
        // pixels on a density-3 screen.
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        maxTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // onTouchEvent gives each event to this detector first. A fling is detected on the UP
        // event, starts startFling and consumes that UP, so smoothScroll in onTouchEvent is not
        // reached for it.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
    }

    /**
     * Replaces the items; the selected index is kept as far as the new list reaches.
     */
    public void setArrayList(List<String> list) {
        // Read before the list is replaced, because getCurrentItem depends on the old size and
        // offset.
        int current = getCurrentItem();
        stopMotion();
        arrayList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        maxTextWidth = 0;
        for (String item : arrayList) {
            maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(centerPaint.measureText(item)));
        }
        // For example, index 8 becomes 4 with a new list of 5 items.
        positon = clampIndex(current);
        totalScrollY = 0;
        // requestLayout is needed because maxTextWidth, which sets the measured width, may have
        // changed.
        requestLayout();
        invalidate();
    }

    /**
     * Selects the item at once, without scrolling; an index outside the list selects the nearest
     * end.
     */
    public void setCurrentItem(int item) {
        // Stopping first keeps a running fling, scroll or settling step from moving the wheel away
        // from the new item.
        stopMotion();
        positon = clampIndex(item);
        totalScrollY = 0;
        invalidate();
    }

    /** The selected index. */
    public int getCurrentItem() {
        int size = arrayList.size();
        if (size == 0) {
            return 0;
        }
        // Java's % keeps the sign of the left operand, hence the correction below. For example,
        // with 5 items and a raw index of −1, −1 % 5 = −1, and adding 5 gives 4, the last item.
        int item = getSelectItem(this);
        if (isLoop) {
            item %= size;
            return item < 0 ? item + size : item;
        }
        // Clamped to 0..size−1, so the result can always be passed to arrayList.get.
        return Math.max(0, Math.min(item, size - 1));
    }

    /** The selected text, or "" without items. */
    public String getCurrentItemValue() {
        return arrayList.isEmpty() ? "" : arrayList.get(getCurrentItem());
    }

    /** Makes the wheel stop at its first and last item. */
    public void setNotLoop() {
        setCyclic(false);
    }

    /** True lets the wheel run on from the last item to the first and back. */
    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        if (!cyclic) {
            // A looping wheel may have been scrolled beyond its ends, so turning looping off pulls
            // totalScrollY back inside the list.
            clampScroll();
        }
        invalidate();
    }

    /** Told the selected index each time the wheel comes to rest. */
    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /**
     * The index at the centre, counted past the ends while looping.
     */
    static int getSelectItem(LoopView loopView) {
        float itemHeight = loopView.itemHeight();
        // Before the text has a height, returns positon unchanged and avoids dividing by zero.
        if (itemHeight <= 0) {
            return loopView.positon;
        }
        // For example, with positon 3, itemHeight 42 and totalScrollY 65: 65 / 42 ≈ 1.55 rounds to
        // 2, giving index 5.
        return loopView.positon + Math.round(loopView.totalScrollY / itemHeight);
    }

    /**
     * Moves the wheel a third of the way onto the nearest item and asks for the next step; once on
     * it, the wheel is fixed there and the selection is reported.
     */
    static void smoothScroll(LoopView loopView) {
        if (loopView.touching) {
            // A step posted by a timer task just before the finger came down is dropped.
            return;
        }
        float itemHeight = loopView.itemHeight();
        int size = loopView.arrayList.size();
        if (itemHeight <= 0 || size == 0) {
            // With no height or no items there is nothing to ease onto, so the selection is
            // reported at once.
            loopView.handler.sendEmptyMessage(3000);
            return;
        }
        int items = Math.round(loopView.totalScrollY / itemHeight);
        if (!loopView.isLoop) {
            // Without looping, the target row is limited so that positon plus items stays between
            // 0 and size − 1.
            items = Math.max(-loopView.positon, Math.min(items, size - 1 - loopView.positon));
        }
        // Each step is a third of the gap, and at least one pixel, taken every 10 ms. For example,
        // with itemHeight 42 and totalScrollY 50, the target is 42 and totalScrollY goes 50 → 48 →
        // 46 → 45 → 44 → 43; the remaining gap of 1 ends the settle.
        int target = Math.round(items * itemHeight);
        int diff = target - loopView.totalScrollY;
        // A gap of one pixel or less counts as arrived. Steps never exceed a third of the gap, so
        // the wheel cannot overshoot and always gets here.
        if (Math.abs(diff) <= 1) {
            // Restarts the count from the selected item, so totalScrollY stays small while looping.
            loopView.positon = loopView.getCurrentItem();
            // Zeroed only after positon has been taken from getCurrentItem, which still needs the
            // old offset to find the row.
            loopView.totalScrollY = 0;
            loopView.invalidate();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            int step = diff / 3;
            if (step == 0) {
                step = diff > 0 ? 1 : -1;
            }
            loopView.totalScrollY += step;
            loopView.invalidate();
            // Message 2000 asks for the next settling step. stopMotion removes it, so a new touch
            // or a new motion ends the settle.
            loopView.handler.sendEmptyMessageDelayed(2000, 10);
        }
    }

    /** Reports the selected index to the listener. */
    void onItemSelected() {
        if (loopListener != null) {
            loopListener.onItemSelect(getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the widest item measured in setArrayList. The height shows VISIBLE_ITEMS
        // rows, and resolveSize lets an exact or at-most size from the parent take precedence.
        int width = maxTextWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        int size = arrayList.size();
        float centerY = getHeight() / 2f;
        // Nothing, not even the selection lines, is drawn before the text has a height.
        if (itemHeight <= 0) {
            return;
        }
        if (size > 0) {
            float scrolled = totalScrollY / itemHeight;
            // scrolled is split into whole rows (first) and a pixel remainder (shift). Math.floor,
            // unlike a cast, keeps shift within 0..itemHeight for negative offsets: totalScrollY
            // −10 with itemHeight 42 gives first −1 and shift 32.
            int first = (int) Math.floor(scrolled);
            float shift = (scrolled - first) * itemHeight;
            // The number of rows drawn on each side of the centre: enough to cover half the
            // height, plus one for the row sliding in. For example, height 294 and itemHeight 42
            // give ceil(147 / 42) + 1 = 5.
            int half = (int) Math.ceil(centerY / itemHeight) + 1;
            Paint.FontMetrics fm = centerPaint.getFontMetrics();
            // The offset from a row's centre to the text baseline, which centres the glyphs
            // vertically on the row.
            float baseline = -(fm.ascent + fm.descent) / 2f;
            float centerX = getWidth() / 2f;
            for (int k = -half; k <= half; k++) {
                int index = positon + first + k;
                if (isLoop) {
                    // This is the same wrap as in getCurrentItem, so the drawn row at the centre
                    // matches the reported selection.
                    index %= size;
                    if (index < 0) {
                        index += size;
                    }
                } else if (index < 0 || index >= size) {
                    // Without looping, rows beyond either end are left blank.
                    continue;
                }
                float y = centerY + k * itemHeight - shift;
                // Only the row within half an item of the centre gets the darker centre paint.
                Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
                canvas.drawText(arrayList.get(index), centerX, y + baseline, paint);
            }
        }
        // The two lines mark the selection band, one item high, around the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // touching is cleared before the detector sees the event, because a fling consumes the UP
        // and the method returns early.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopMotion();
                touching = true;
                downY = y;
                lastY = y;
                dragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the gesture once the wheel has it.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    // lastY restarts where the slop was crossed, so the slop distance itself does
                    // not scroll the wheel.
                    lastY = y;
                }
                if (dragging) {
                    // Only whole pixels are applied, and lastY advances by the same amount, so
                    // fractions carry over to the next move. Moving the finger down lowers
                    // totalScrollY, which brings earlier items to the centre.
                    int step = (int) (y - lastY);
                    if (step != 0) {
                        totalScrollY -= step;
                        lastY += step;
                        // Without looping, this keeps the drag from pulling the wheel past its
                        // first or last item.
                        clampScroll();
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap scrolls the tapped row to the centre.
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight());
                    if (rows != 0) {
                        scrollToItem(getSelectItem(this) + rows);
                        return true;
                    }
                }
                // A drag, or a tap on the centre row, settles onto the nearest row.
                smoothScroll(this);
                return true;
            case MotionEvent.ACTION_CANCEL:
                smoothScroll(this);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer and pending steps so nothing keeps moving the wheel after the view
        // leaves the window.
        stopMotion();
        super.onDetachedFromWindow();
    }

    private float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    private void startFling(float velocityY) {
        stopMotion();
        timer = new Timer();
        // The task starts at once and repeats every 10 ms on the Timer's background thread.
        timer.schedule(new LoopTimerTask(this, velocityY, timer), 0L, 10L);
    }

    private void scrollToItem(int item) {
        int size = arrayList.size();
        if (!isLoop && size > 0) {
            // Without looping, the target is held to a real row. While looping, it may lie past
            // the ends and wraps when it is read.
            item = Math.max(0, Math.min(item, size - 1));
        }
        stopMotion();
        timer = new Timer();
        timer.schedule(new MyTimerTask(this, item, timer), 0L, 10L);
    }

    /** Cancels a running fling or scroll and any pending settling step. */
    private void stopMotion() {
        if (timer != null) {
            // The timer is cancelled and its reference dropped, so a new motion never runs
            // alongside an old task.
            timer.cancel();
            timer = null;
        }
        // Message 3000 is not removed, so a selection that is already due is still reported.
        handler.removeMessages(1000);
        handler.removeMessages(2000);
    }

    private void clampScroll() {
        int size = arrayList.size();
        if (isLoop || size == 0) {
            return;
        }
        // For example, with positon 2, 5 items and itemHeight 42, totalScrollY stays within
        // −84..84, which keeps the centre between item 0 and item 4.
        int min = (int) (-positon * itemHeight());
        int max = (int) ((size - 1 - positon) * itemHeight());
        if (totalScrollY < min) {
            totalScrollY = min;
        } else if (totalScrollY > max) {
            totalScrollY = max;
        }
    }

    private int clampIndex(int item) {
        int size = arrayList.size();
        if (size == 0) {
            // With no items there is no upper bound; only a negative index is raised to 0.
            return Math.max(0, item);
        }
        return Math.max(0, Math.min(item, size - 1));
    }
}
