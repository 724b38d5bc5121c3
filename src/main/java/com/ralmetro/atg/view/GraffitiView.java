/*
 * Keeps one mapping from picture pixels to view pixels, a scale plus an offset, worked out in
 * onSizeChanged. onTouchEvent maps each touch back into picture pixels and builds Stroke records
 * in mStrokes. onDraw replays them under the same mapping, and save replays them unscaled onto a
 * copy of the picture. Because every stroke stores its own shape, colour and width, later calls to
 * setShape or setPaintSize affect only new strokes, and undo or clear only edit the list. The
 * listener must not be null, since every callback path calls it directly.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing board over a picture, used for marking photos and for hand signatures. The picture is
 * fitted into the view; the user draws on it with the current shape (free hand, arrow, hollow
 * circle or hollow rectangle) in one colour. Strokes are kept in picture pixels, so save() draws
 * them onto a full-size copy of the picture and hands it to the listener at once.
 */
public class GraffitiView extends View {

    /** What a finger stroke draws. */
    public enum Shape {
        HAND_WRITE, ARROW, HOLLOW_CIRCLE, HOLLOW_RECT
    }

    /**
     * onReady: the view has its size and can be drawn on. onSaved: the picture with the strokes,
     * and the eraser picture or null. onError: the picture could not be shown or saved.
     */
    public interface GraffitiListener {
        void onSaved(Bitmap bitmap, Bitmap bitmapEraser);

        void onError(int i, String msg);

        void onReady();
    }

    /**
     * Codes passed as the first argument of onError: ERROR_INIT from onSizeChanged when there is
     * no picture, ERROR_SAVE from save.
     */
    private static final int ERROR_INIT = -1;
    private static final int ERROR_SAVE = -2;

    /**
     * May be null. Drawing and touch handling then do nothing, and the listener gets onError.
     */
    private final Bitmap mBitmap;
    private final String mEraserPath;
    private final boolean mEraserImageIsResizeable;
    private final GraffitiListener mListener;
    private final int mColor;
    /**
     * Shared by every stroke. drawStroke sets its colour and width before each draw, so there is
     * nothing to reset between strokes.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * Drawing order is list order. undo removes the newest stroke.
     */
    private final List<Stroke> mStrokes = new ArrayList<Stroke>();
    /**
     * The stroke the finger is drawing now. It is already in mStrokes, and it is null between
     * gestures or when the down landed outside the picture, so MOVE and UP then do nothing.
     */
    private Stroke mCurrent;
    private Shape mShape = Shape.HAND_WRITE;
    private float mPaintSize = 15;
    private boolean mIsDrawableOutside;
    /**
     * Set on the first usable size change, so onReady or the init onError fires at most once.
     */
    private boolean mReady;

    /** Picture pixels to view pixels: view = picture * mScale + offset. */
    private float mScale = 1;
    /**
     * Where the picture's top-left corner sits in the view, in view pixels. Together with mScale
     * this centres the fitted picture.
     */
    private float mOffsetX;
    private float mOffsetY;
    /**
     * The previous touch point in picture pixels. Free-hand smoothing uses it as the curve's
     * control point.
     */
    private float mLastX;
    private float mLastY;

    /**
     * Draws in red.
     *
     * @param eraserPath              eraser picture file, or null
     * @param eraserImageIsResizeable whether the eraser picture is scaled to the picture's size
     */
    public GraffitiView(Context context, Bitmap bitmap, String eraserPath, boolean eraserImageIsResizeable,
                        GraffitiListener listener) {
        this(context, bitmap, eraserPath, Color.RED, eraserImageIsResizeable, listener);
    }

    /**
     * @param color                   colour of every stroke
     * @param eraserPath              eraser picture file, or null
     * @param eraserImageIsResizeable whether the eraser picture is scaled to the picture's size
     */
    public GraffitiView(Context context, Bitmap bitmap, String eraserPath, int color,
                        boolean eraserImageIsResizeable, GraffitiListener listener) {
        super(context);
        mBitmap = bitmap;
        mEraserPath = eraserPath;
        mColor = color;
        mEraserImageIsResizeable = eraserImageIsResizeable;
        mListener = listener;
        // Strokes are outlines only, so circles and rectangles stay hollow. Round caps and joins
        // smooth free-hand lines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Stroke width in picture pixels, for the strokes drawn from now on. */
    public void setPaintSize(float paintSize) {
        // Zero or negative sizes are ignored, so the width stays at its last valid value.
        if (paintSize > 0) {
            mPaintSize = paintSize;
        }
    }

    /** Whether a stroke may start outside the picture (inside the view's margins). */
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mIsDrawableOutside = isDrawableOutside;
    }

    public void setShape(Shape shape) {
        if (shape != null) {
            mShape = shape;
        }
    }

    /** Removes every stroke; the picture is as it was given. */
    public void clear() {
        mStrokes.clear();
        mCurrent = null;
        invalidate();
    }

    /** Removes the last stroke. */
    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            mCurrent = null;
            invalidate();
        }
    }

    /** Whether something is drawn on the picture now. */
    public boolean isModified() {
        return !mStrokes.isEmpty();
    }

    /** Whether something is drawn, e.g. a signature; false after clear() or undoing everything. */
    public boolean isDrow() {
        return !mStrokes.isEmpty();
    }

    /**
     * Draws the strokes onto a copy of the picture and passes it to the listener's onSaved before
     * returning, together with the eraser picture (null without an eraser path). Failures go to
     * onError.
     */
    public void save() {
        if (mBitmap == null) {
            mListener.onError(ERROR_SAVE, "bitmap is null");
            return;
        }
        // The copy is made mutable in ARGB_8888 because a Canvas can only draw on a mutable
        // bitmap. Strokes are already in picture pixels, so they are drawn without any scaling.
        Bitmap result;
        Bitmap eraser = null;
        try {
            result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            for (Stroke stroke : mStrokes) {
                drawStroke(canvas, stroke);
            }
            // The eraser picture is read only here, at save time. If the file cannot be decoded,
            // eraser stays null and no error is reported.
            if (mEraserPath != null) {
                eraser = BitmapFactory.decodeFile(mEraserPath);
                if (eraser != null && mEraserImageIsResizeable
                        && (eraser.getWidth() != mBitmap.getWidth() || eraser.getHeight() != mBitmap.getHeight())) {
                    Bitmap scaled = Bitmap.createScaledBitmap(eraser, mBitmap.getWidth(), mBitmap.getHeight(), true);
                    // createScaledBitmap may return the same object. The source is recycled only
                    // when a new bitmap came back, so the returned one is never recycled.
                    if (scaled != eraser) {
                        eraser.recycle();
                    }
                    eraser = scaled;
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught as well, because a full-size ARGB_8888 copy of a large
            // photo may not fit in memory.
            mListener.onError(ERROR_SAVE, e.getMessage());
            return;
        }
        // Called outside the try block, so an exception thrown by the listener is not turned into
        // onError.
        mListener.onSaved(result, eraser);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mBitmap == null) {
            if (!mReady) {
                mReady = true;
                mListener.onError(ERROR_INIT, "bitmap is null");
            }
            return;
        }
        // A zero size would make the scale zero, and onTouchEvent divides by it.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Fits the whole picture inside the view. For example, a 1080x1920 view and a 2000x1000
        // picture give scale min(0.54, 1.92) = 0.54, offsetX (1080 - 1080) / 2 = 0 and offsetY
        // (1920 - 540) / 2 = 690.
        mScale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        mOffsetX = (w - mBitmap.getWidth() * mScale) / 2f;
        mOffsetY = (h - mBitmap.getHeight() * mScale) / 2f;
        if (!mReady) {
            mReady = true;
            // Posted to the view's message queue, so onReady runs after the current layout pass,
            // not from inside onSizeChanged.
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onReady();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // The translate and scale are undone by restoreToCount, so nothing drawn later by the
        // framework inherits them.
        int save = canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        canvas.scale(mScale, mScale);
        // Strokes are drawn under the same transform as the picture, so their width is in picture
        // pixels and shrinks or grows with the fit.
        canvas.drawBitmap(mBitmap, 0, 0, null);
        for (Stroke stroke : mStrokes) {
            drawStroke(canvas, stroke);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the view gets no further events of this gesture.
        if (mBitmap == null) {
            return false;
        }
        // Inverse of the mapping from onSizeChanged. With the numbers there, a touch at (540, 960)
        // becomes ((540 - 0) / 0.54, (960 - 690) / 0.54) = (1000, 500), the middle of the picture.
        float x = (event.getX() - mOffsetX) / mScale;
        float y = (event.getY() - mOffsetY) / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the picture is still consumed, so the rest of the gesture comes
                // here but draws nothing.
                if (!mIsDrawableOutside && (x < 0 || y < 0 || x > mBitmap.getWidth() || y > mBitmap.getHeight())) {
                    mCurrent = null;
                    return true;
                }
                // Stops a scrolling parent from taking over the move events while a stroke is
                // drawn.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mCurrent = new Stroke(mShape, mColor, mPaintSize, x, y);
                mStrokes.add(mCurrent);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    // The last point is the control point and the midpoint to the new point is the
                    // end. The path passes through successive midpoints and curves smoothly
                    // instead of forming straight segments.
                    if (mCurrent.shape == Shape.HAND_WRITE) {
                        mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2f, (y + mLastY) / 2f);
                    }
                    // For every shape the end point follows the finger, so arrows, circles and
                    // rectangles stretch live while dragging.
                    mCurrent.endX = x;
                    mCurrent.endY = y;
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null) {
                    if (mCurrent.shape == Shape.HAND_WRITE) {
                        // A tap without moving still leaves a dot.
                        mCurrent.path.lineTo(x + 0.1f, y + 0.1f);
                    }
                    mCurrent.endX = x;
                    mCurrent.endY = y;
                    // Ends the stroke. It stays in mStrokes, and later MOVE events without a new
                    // DOWN are ignored.
                    mCurrent = null;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        mPaint.setColor(stroke.color);
        mPaint.setStrokeWidth(stroke.size);
        switch (stroke.shape) {
            case HAND_WRITE:
                canvas.drawPath(stroke.path, mPaint);
                break;
            case ARROW:
                drawArrow(canvas, stroke);
                break;
            case HOLLOW_CIRCLE:
                // The start point is the centre and the drag length is the radius. For example,
                // start (100, 100) and end (130, 140) give radius 50.
                float radius = (float) Math.hypot(stroke.endX - stroke.startX, stroke.endY - stroke.startY);
                canvas.drawCircle(stroke.startX, stroke.startY, radius, mPaint);
                break;
            case HOLLOW_RECT:
                // min and max give a valid rectangle whichever way the finger was dragged.
                canvas.drawRect(Math.min(stroke.startX, stroke.endX), Math.min(stroke.startY, stroke.endY),
                        Math.max(stroke.startX, stroke.endX), Math.max(stroke.startY, stroke.endY), mPaint);
                break;
            default:
                break;
        }
    }

    /** A line from the start to the end point with two head strokes at the end. */
    private void drawArrow(Canvas canvas, Stroke stroke) {
        float dx = stroke.endX - stroke.startX;
        float dy = stroke.endY - stroke.startY;
        double length = Math.hypot(dx, dy);
        canvas.drawLine(stroke.startX, stroke.startY, stroke.endX, stroke.endY, mPaint);
        // A drag shorter than one pixel has no usable direction for the head, so only the line is
        // drawn.
        if (length < 1) {
            return;
        }
        // The head is at most half the line and grows with stroke width. For width 15 the cap is
        // 15 * 3 + 10 = 55: a 200-pixel arrow gets 55-pixel head strokes, a 60-pixel arrow gets
        // 30.
        double head = Math.min(length / 2, stroke.size * 3 + 10);
        double angle = Math.atan2(dy, dx);
        double spread = Math.PI / 6;
        for (int side = -1; side <= 1; side += 2) {
            // Adding PI points back along the line. Plus or minus PI / 6 opens the two head
            // strokes 30 degrees to each side.
            double a = angle + Math.PI + side * spread;
            canvas.drawLine(stroke.endX, stroke.endY, (float) (stroke.endX + head * Math.cos(a)),
                    (float) (stroke.endY + head * Math.sin(a)), mPaint);
        }
    }

    /** One finger stroke, in picture pixels. */
    private static class Stroke {
        final Shape shape;
        final int color;
        final float size;
        final float startX;
        final float startY;
        /**
         * Only the end point changes while dragging. The start stays fixed.
         */
        float endX;
        float endY;
        /**
         * Used only by HAND_WRITE strokes. It always begins at the start point.
         */
        final Path path = new Path();

        Stroke(Shape shape, int color, float size, float x, float y) {
            this.shape = shape;
            this.color = color;
            this.size = size;
            this.startX = x;
            this.startY = y;
            this.endX = x;
            this.endY = y;
            path.moveTo(x, y);
        }
    }
}
