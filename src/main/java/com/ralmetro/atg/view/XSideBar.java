/*
 * Splits the view's height into 27 equal slots and draws one label centred in each. Touch handling
 * turns the finger's y position into a slot index and stores it in choose. It then tells the
 * listener, fills the popup text view and invalidates, so onDraw highlights that slot. Lifting or
 * cancelling resets choose to -1, which hides the popup and clears the highlight. The listener
 * fires only when the slot changes, not on every move event.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;

/**
 * Letter index bar for sorted contact lists: A to Z and "#". Touching or sliding over it reports
 * the letter under the finger and shows that letter in the text view given to setTextView while
 * the finger is down.
 */
public class XSideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the highlighted letter, or -1 while no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XSideBar(Context context) {
        super(context);
    }

    public XSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view that shows the touched letter in large type; it is hidden again when the finger
     * lifts.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal share of the height; for example 540 px gives 20 px slots.
        float singleHeight = (float) getHeight() / LETTERS.length;
        // Text fills 80% of a slot but never exceeds 12sp. With a 20 px slot and scaledDensity 2,
        // that is min(16, 24) = 16 px, so a short bar shrinks its letters while a tall bar keeps
        // them small.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.red : R.color.color_8));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // Subtracting half of ascent plus descent (ascent is negative) moves the baseline down
            // so the glyphs' vertical middle sits on the slot's middle.
            float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // For example y 250 on a 540 px bar gives 250 / 540 * 27 = 12.5, truncated to 12, which is
        // "M". A finger slightly above the top gives a value between -1 and 0, which truncates to
        // 0 and so still counts as "A".
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        // This check runs before the slot check, so lifting the finger anywhere, even outside the
        // bar, always clears the highlight and hides the popup.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Nothing is reported while the finger stays in the same slot, and a slot outside 0 to 26
        // leaves the previous letter highlighted.
        if (c != choose && c >= 0 && c < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        return true;
    }

    /**
     * Told the letter now under the finger, once per change.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
