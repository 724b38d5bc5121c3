/*
 * Three matrices drive the picture. mBaseMatrix fits the drawable inside the padded view, centred
 * with its aspect ratio kept. mSuppMatrix holds the user's zoom and pan, and mDrawMatrix is their
 * product, handed to setImageMatrix. Gestures change only mSuppMatrix and then call applyMatrix,
 * which first pulls the picture back on screen through checkBounds and then rebuilds and applies
 * mDrawMatrix. A new drawable or a size change recomputes the fit and clears the user's zoom.
 * mSuppMatrix only ever scales uniformly and translates, so its X scale is the zoom level.
 */
package com.ralmetro.atg.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets the user zoom it: pinch to zoom between
 * 1x and 3x, double tap to switch between 1x and 2x, drag to move a zoomed picture. A single tap
 * performs a click, so an OnClickListener set on the view still works. While zoomed, drags stay
 * with the picture until it reaches an edge; then they go to the parent (e.g. a ViewPager).
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix mBaseMatrix;
    private Matrix mSuppMatrix;
    private Matrix mDrawMatrix;
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array reused by getScale, so reading the zoom allocates nothing.
     */
    private final float[] mValues = new float[9];
    private boolean mZoomable = true;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        // MATRIX scale type is what makes the view draw through setImageMatrix; other scale types
        // ignore it.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // The new zoom is clamped to 1 to 3, and only the ratio from the current zoom is
                // applied. For example, zoom 2.5 with factor 1.5 would be 3.75; it is clamped to
                // 3, so the applied ratio is 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                float applied = target / scale;
                mSuppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector go on to report scrolls, taps and double
                // taps for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap only comes after the double-tap timeout, so a double tap
                // zooms without also clicking.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mZoomable) {
                    return false;
                }
                float scale = getScale();
                // Below 2x the picture goes to 2x around the tapped point; at 2x or above it
                // returns to 1x. For example zoom 1.5 uses a ratio of 1.33, and zoom 3 uses 0.33.
                float target = scale < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
                float applied = target / scale;
                mSuppMatrix.postScale(applied, applied, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored during a pinch so panning and zooming do not fight over the
                // same events.
                if (!mZoomable || mScaleDetector.isInProgress()) {
                    return true;
                }
                // The scroll distance is the previous position minus the current one, so it is
                // negated to move the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                ViewParent parent = getParent();
                if (parent != null) {
                    RectF rect = getDisplayRect();
                    // The 0.5 px margin absorbs float error left after checkBounds snaps an edge.
                    // At an edge, or at 1x, the parent may intercept: dragging right with the left
                    // edge already showing lets the parent take the gesture.
                    boolean atLeft = rect.left >= -0.5f && distanceX < 0;
                    boolean atRight = rect.right <= getWidth() + 0.5f && distanceX > 0;
                    parent.requestDisallowInterceptTouchEvent(getScale() > 1f && !atLeft && !atRight);
                }
                return true;
            }
        });
    }

    /**
     * With false, the picture goes back to its fitted size and stays there; taps still click.
     */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable && mSuppMatrix != null) {
            mSuppMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || mGestureDetector == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // At the start of a gesture the parent is blocked only when zoomed, so at 1x it can
            // take horizontal swipes straight away.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        if (mZoomable) {
            // The scale detector is fed only while zoomable, while the gesture detector always is,
            // so taps still click when zooming is off.
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        // With a drawable present every event is consumed; without one, ImageView's usual handling
        // applies.
        return true;
    }

    /** The fitted picture times the user's zoom. */
    private void updateBaseMatrix() {
        // setImageDrawable can be called from the ImageView constructor before init has created
        // the matrices; the fit is computed later, once init and sizing have happened.
        if (mBaseMatrix == null) {
            return;
        }
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Recomputing the fit also throws away the user's zoom and pan.
        mSuppMatrix.reset();
        // With no drawable, no laid-out size, or a drawable without intrinsic size, the base
        // matrix stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
            // CENTER scales uniformly to fit inside dst and centres the result. For example, a
            // 2000x1000 picture in a 1000x1000 area is scaled by 0.5 to 1000x500, with its top at
            // 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Because mSuppMatrix is only scaled uniformly, its X scale is the zoom over the fitted
        // size, where 1 means fitted.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        // Rebuilds the combined matrix here too, so the rect reflects mSuppMatrix changes not yet
        // applied.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        if (d == null) {
            mDisplayRect.setEmpty();
        } else {
            mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mDisplayRect);
        }
        return mDisplayRect;
    }

    /** Keeps the picture on screen: centred when smaller than the view, edge to edge otherwise. */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect.isEmpty()) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        // For example, a view 1000 wide with an 800 wide picture whose left is at 50: dx = 100 -
        // 50 = 50, putting the left at 100. A 1500 wide picture with its left at 30 gets dx = -30,
        // bringing its left edge to the view edge.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // Bounds are only checked once there is a drawable and the view has been laid out; before
        // that the matrices are simply combined.
        if (getDrawable() != null && getWidth() > 0) {
            checkBounds();
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
