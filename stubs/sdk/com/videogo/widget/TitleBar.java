// Stand-in for the EZVIZ open SDK's title bar widget (not served by any registry): a horizontal bar that takes views on its left and a colour style.
package com.videogo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private int leftCount;
    private Integer textColor;
    private Drawable backDrawable;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Sets the text colour of the bar's texts, the bar background, and the drawable used by left
     * views that bring no background of their own.
     */
    public void setStyle(int textColor, Drawable background, Drawable backDrawable) {
        this.textColor = textColor;
        this.backDrawable = backDrawable;
        setBackground(background);
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle(getChildAt(i));
        }
    }

    /** Adds a view after the left views added before it. */
    public void addLeftView(View view) {
        applyStyle(view);
        addView(view, leftCount++);
    }

    private void applyStyle(View view) {
        if (textColor != null && view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        }
        if (backDrawable != null && view.getBackground() == null && backDrawable.getConstantState() != null) {
            view.setBackground(backDrawable.getConstantState().newDrawable());
        }
    }
}
