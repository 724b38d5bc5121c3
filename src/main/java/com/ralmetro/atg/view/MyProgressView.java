/*
 * Draws everything in onDraw from the current size and one stored number. The ring's stroke width,
 * oval and text size are all worked out from the smaller side of the view on each draw, so the
 * view scales with any size. Changing the number only invalidates.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralmetro.atg.R;

/**
 * Round progress ring with the percentage written in its middle, e.g. the day's attendance
 * rate. Values above 100 fill the ring and are still written as given.
 */
public class MyProgressView extends View {

    private int mShowProgress;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public MyProgressView(Context context) {
        super(context);
        init();
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text colour is set once here. The ring colours are looked up on every draw.
        mTextPaint.setColor(getResources().getColor(R.color.color_3));
    }

    /**
     * Sets the percentage shown, 0 to 100, and redraws.
     */
    public void setmShowProgress(int mShowProgress) {
        this.mShowProgress = mShowProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits in the square of the view's smaller side, centred in the view.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Stroke width is one twelfth of that side.
        float stroke = size / 12f;
        mRingPaint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke so the stroke's outer edge touches the square. For
        // example, a 300x200 view gives size 200, stroke about 16.7, and an oval from (58.3, 8.3)
        // to (241.7, 191.7).
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mOval.set(left, top, left + size - stroke, top + size - stroke);

        mRingPaint.setColor(getResources().getColor(R.color.line));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // Only the arc is clamped to 0..100. Negative values draw no arc.
        int progress = Math.max(0, Math.min(100, mShowProgress));
        if (progress > 0) {
            mRingPaint.setColor(getResources().getColor(R.color.bg_blue));
            // -90 degrees starts at the top, and the arc runs clockwise. For example, 25 sweeps 90
            // degrees to the right side.
            canvas.drawArc(mOval, -90, 360f * progress / 100f, false, mRingPaint);
        }

        mTextPaint.setTextSize(size / 5f);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down by
        // half the text height and centres the text vertically.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mShowProgress + "%", getWidth() / 2f, y, mTextPaint);
    }
}
