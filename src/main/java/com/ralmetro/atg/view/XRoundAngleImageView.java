/*
 * Clips everything the image view draws to a rounded rectangle covering the whole view. Each draw
 * rebuilds the clip path from the current width, height and radii, so a new size or new radii take
 * effect on the next frame without other bookkeeping.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners. The corner radii default to 5dp; setRoundWidth with half the
 * view size turns it into a circle or ellipse.
 */
public class XRoundAngleImageView extends ImageView {

    private int roundWidth;
    private int roundHeight;
    /**
     * Reused on every draw so onDraw allocates nothing; they hold only the shape of the frame
     * being drawn.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public XRoundAngleImageView(Context context) {
        super(context);
        init();
    }

    public XRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts 5dp to pixels, truncating: density 3 gives 15 px, density 1.5 gives 7 px.
        int radius = (int) (5 * getResources().getDisplayMetrics().density);
        roundWidth = radius;
        roundHeight = radius;
    }

    /**
     * Sets the horizontal and vertical corner radii in pixels.
     */
    public void setRoundWidth(int roundWidth, int roundHeight) {
        this.roundWidth = roundWidth;
        this.roundHeight = roundHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
        // The canvas state is saved before clipping and restored to that count after the image is
        // drawn, so the clip covers only this view's picture and not whatever the caller draws on
        // the canvas afterwards.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
