/*
 * Turns touches into pan and tilt directions. onTouchEvent calls onStart on down, moveKnob on
 * every move, and release on up or cancel, and release calls onFinish. moveKnob keeps the knob
 * inside the circle, ignores a small dead zone, and calls the listener only when the quadrant
 * changes; lastDirection carries that state from one move to the next. The knob is drawn only
 * while touching.
 */
package com.ralmetro.atg.cameralist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round joystick for the camera's pan and tilt. A knob follows the finger inside the view's
 * circle; the direction of the knob from the centre is reported as an angle in degrees, 0 to the
 * right and growing clockwise (90 down, 180 left, 270 up). The angle is reported each time the
 * knob enters another of the four directions, so a held direction is reported once.
 */
public class RockerView extends View {

    /** Receives the stick's start, direction and release. */
    public interface OnAngleChangeListener {
        void onStart();

        void angle(double angle);

        void onFinish();
    }

    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAngleChangeListener listener;
    private float knobX;
    private float knobY;
    private boolean touching;
    /** The direction last reported: 0 right, 1 down, 2 left, 3 up, -1 none yet. */
    private int lastDirection = -1;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(Color.argb(120, 255, 255, 255));
        setClickable(true);
    }

    public void setOnAngleChangeListener(OnAngleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-centres the knob on every size change, so its rest position follows the view.
        knobX = w / 2f;
        knobY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawCircle(knobX, knobY, knobRadius(), knobPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view declines the gesture, so no listener method is called.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Reset so the first direction of a new gesture is always reported, even if it
                // matches the previous gesture's last one.
                lastDirection = -1;
                if (listener != null) {
                    listener.onStart();
                }
                moveKnob(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before release, because release sets lastDirection back to -1.
                boolean moved = lastDirection != -1;
                release();
                // A tap that never left the centre counts as a click.
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                // Other actions, such as a second pointer going down, are consumed without moving
                // the knob.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Places the knob under the finger, held inside the circle, and reports a new direction once
     * the knob is clearly off the centre.
     */
    private void moveKnob(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dx = x - cx;
        float dy = y - cy;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // reach keeps the whole knob inside the view: in a 400 by 400 view, cx is 200, the knob
        // radius is 50 and reach is 150.
        float reach = Math.min(cx, cy) - knobRadius();
        if (reach > 0 && distance > reach) {
            // Scales the offset back onto the reach circle without changing its direction: a
            // finger 300 right of centre puts the knob 150 right.
            dx = (float) (dx * reach / distance);
            dy = (float) (dy * reach / distance);
        }
        knobX = cx + dx;
        knobY = cy + dy;
        invalidate();

        // A dead zone of a fifth of the radius keeps a resting finger from turning the camera.
        if (distance < Math.min(cx, cy) / 5f) {
            return;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        // Adding 45 centres each quadrant on its axis: 30 degrees gives 75 / 90, direction 0
        // (right); 100 gives 1 (down); 350 gives 395 % 360 = 35, direction 0.
        int direction = (int) (((angle + 45) % 360) / 90);
        if (direction != lastDirection) {
            lastDirection = direction;
            if (listener != null) {
                // Reports the exact angle at the moment the quadrant changed, not the axis it was
                // rounded to.
                listener.angle(angle);
            }
        }
    }

    private void release() {
        touching = false;
        lastDirection = -1;
        knobX = getWidth() / 2f;
        knobY = getHeight() / 2f;
        invalidate();
        if (listener != null) {
            listener.onFinish();
        }
    }

    private float knobRadius() {
        // An eighth of the shorter side; it also sets how far the knob can travel in moveKnob.
        return Math.min(getWidth(), getHeight()) / 8f;
    }
}
