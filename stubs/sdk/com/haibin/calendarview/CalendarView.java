// Stand-in for the haibin CalendarView month view (not served by any registry): a tappable month grid with marked days and a selectable range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {

        /** A day outside the range set with setRange was tapped or scrolled to. */
        void onCalendarOutOfRange(Calendar calendar);

        /** isClick is true for a tap, false when the day was chosen by scrollToCalendar. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int ACCENT = Color.rgb(33, 150, 243);
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private int firstDayOfWeek = java.util.Calendar.SUNDAY;
    private int shownYear;
    private int shownMonth; // 1 to 12
    private int selectedKey; // yyyyMMdd as int, 0 when nothing is selected
    private int minKey = 0;
    private int maxKey = Integer.MAX_VALUE;
    private final int todayKey;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        shownYear = now.get(java.util.Calendar.YEAR);
        shownMonth = now.get(java.util.Calendar.MONTH) + 1;
        todayKey = key(shownYear, shownMonth, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public void setWeekStarWithMon() {
        firstDayOfWeek = java.util.Calendar.MONDAY;
        invalidate();
    }

    /** Only days from min to max (months 1 to 12) can be selected; others are greyed out. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = key(minYear, minMonth, minDay);
        maxKey = key(maxYear, maxMonth, maxDay);
        invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Shows the month of the given day (month 1 to 12) and selects the day; the listener is told
     * after the current call returns, with isClick false.
     */
    public void scrollToCalendar(int year, int month, int day) {
        if (month < 1 || month > 12) {
            return;
        }
        shownYear = year;
        shownMonth = month;
        int d = Math.max(1, Math.min(daysInMonth(year, month), day));
        final Calendar calendar = make(year, month, d);
        final boolean inRange = inRange(key(year, month, d));
        if (inRange) {
            selectedKey = key(year, month, d);
        }
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                if (selectListener == null) {
                    return;
                }
                if (inRange) {
                    selectListener.onCalendarSelect(calendar, false);
                } else {
                    selectListener.onCalendarOutOfRange(calendar);
                }
            }
        });
    }

    /** Replaces the marked days; the keys are the Calendars' toString. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) {
            schemes.putAll(map);
        }
        invalidate();
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private boolean inRange(int key) {
        return key >= minKey && key <= maxKey;
    }

    private static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Number of empty cells before the 1st of the shown month. */
    private int leadingCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return (c.get(java.util.Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    private static Calendar make(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private float dp() {
        return getResources().getDisplayMetrics().density;
    }

    private float headerHeight() {
        return 40 * dp();
    }

    private float weekHeight() {
        return 28 * dp();
    }

    private float cellHeight() {
        return 44 * dp();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (320 * dp()), widthMeasureSpec);
        int height = resolveSize((int) (headerHeight() + weekHeight() + 6 * cellHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = dp();
        float w = getWidth();
        float cellW = w / 7f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        // Header: month title with arrows to the previous and next month.
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(16 * dp);
        paint.setColor(Color.rgb(51, 51, 51));
        float headerBase = headerHeight() / 2f + paint.getTextSize() / 3f;
        canvas.drawText(String.format(Locale.US, "%04d-%02d", shownYear, shownMonth), w / 2f, headerBase, paint);
        paint.setColor(canGoPrevious() ? ACCENT : Color.LTGRAY);
        canvas.drawText("<", cellW / 2f, headerBase, paint);
        paint.setColor(canGoNext() ? ACCENT : Color.LTGRAY);
        canvas.drawText(">", w - cellW / 2f, headerBase, paint);

        // Week day names, starting with the configured first day.
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(12 * dp);
        paint.setColor(Color.GRAY);
        float weekBase = headerHeight() + weekHeight() / 2f + paint.getTextSize() / 3f;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[(firstDayOfWeek - 1 + i) % 7], cellW * i + cellW / 2f, weekBase, paint);
        }

        int lead = leadingCells();
        int days = daysInMonth(shownYear, shownMonth);
        float gridTop = headerHeight() + weekHeight();
        float cellH = cellHeight();
        float radius = Math.min(cellW, cellH) / 2f - 3 * dp;
        // Only the shown month's days are drawn; haibin's view by default also fills the spare
        // cells with days of the neighbouring months.
        for (int d = 1; d <= days; d++) {
            int cell = lead + d - 1;
            float cx = cellW * (cell % 7) + cellW / 2f;
            float cy = gridTop + cellH * (cell / 7) + cellH / 2f;
            int k = key(shownYear, shownMonth, d);
            Calendar scheme = schemes.get(make(shownYear, shownMonth, d).toString());
            boolean selected = k == selectedKey;
            if (selected) {
                paint.setColor(ACCENT);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setTextSize(15 * dp);
            paint.setTypeface(k == todayKey ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (selected) {
                paint.setColor(Color.WHITE);
            } else if (!inRange(k)) {
                paint.setColor(Color.LTGRAY);
            } else if (scheme != null) {
                paint.setColor(scheme.getSchemeColor());
            } else if (k == todayKey) {
                paint.setColor(ACCENT);
            } else {
                paint.setColor(Color.rgb(51, 51, 51));
            }
            canvas.drawText(String.valueOf(d), cx, cy + paint.getTextSize() / 3f, paint);
            if (scheme != null) {
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(selected ? Color.WHITE : scheme.getSchemeColor());
                String text = scheme.getScheme();
                if (text != null && text.length() > 0) {
                    paint.setTextSize(9 * dp);
                    canvas.drawText(text, cx, cy + radius - 2 * dp, paint);
                } else {
                    canvas.drawCircle(cx, cy + radius - 5 * dp, 2.5f * dp, paint);
                }
            }
        }
    }

    private boolean canGoPrevious() {
        int y = shownMonth == 1 ? shownYear - 1 : shownYear;
        int m = shownMonth == 1 ? 12 : shownMonth - 1;
        return key(y, m, daysInMonth(y, m)) >= minKey;
    }

    private boolean canGoNext() {
        int y = shownMonth == 12 ? shownYear + 1 : shownYear;
        int m = shownMonth == 12 ? 1 : shownMonth + 1;
        return key(y, m, 1) <= maxKey;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        performClick();
        float cellW = getWidth() / 7f;
        float x = event.getX();
        float y = event.getY();
        // Months change only through the header arrows; haibin's CalendarView draws no such header
        // and pages months by swiping.
        if (y < headerHeight()) {
            if (x < cellW && canGoPrevious()) {
                shownYear = shownMonth == 1 ? shownYear - 1 : shownYear;
                shownMonth = shownMonth == 1 ? 12 : shownMonth - 1;
                invalidate();
            } else if (x > getWidth() - cellW && canGoNext()) {
                shownYear = shownMonth == 12 ? shownYear + 1 : shownYear;
                shownMonth = shownMonth == 12 ? 1 : shownMonth + 1;
                invalidate();
            }
            return true;
        }
        float gridTop = headerHeight() + weekHeight();
        if (y < gridTop) {
            return true;
        }
        int col = Math.min(6, (int) (x / cellW));
        int row = (int) ((y - gridTop) / cellHeight());
        int day = row * 7 + col - leadingCells() + 1;
        if (day < 1 || day > daysInMonth(shownYear, shownMonth)) {
            return true;
        }
        Calendar calendar = make(shownYear, shownMonth, day);
        int k = key(shownYear, shownMonth, day);
        if (!inRange(k)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return true;
        }
        selectedKey = k;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, true);
        }
        return true;
    }
}
