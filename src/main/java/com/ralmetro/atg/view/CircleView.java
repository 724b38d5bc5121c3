/*
 * Draws a filled circle in mCirclePaint, centred and as wide as the shorter side, beneath the
 * normal TextView drawing, so the centred white text sits on top. setBackgroundColor is overridden
 * to change only the paint's colour, which starts grey.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round text avatar: a filled circle in the background colour with the text (usually the first
 * character of a name) centred on it in white.
 */
public class CircleView extends TextView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCirclePaint.setColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    /**
     * Colours the circle only; the corners outside it stay transparent.
     */
    @Override
    public void setBackgroundColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 40 by 60 view the radius is 20, centred at 20,30.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
        // super.onDraw runs after the circle is drawn, so the text is painted over it.
        super.onDraw(canvas);
    }
}
