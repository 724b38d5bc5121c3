/*
 * Overrides only hasAddCell, returning false. The nested interface adds no methods, so an
 * implementation of it can be passed wherever a ZzImageBox.OnImageClickListener is expected.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture box like ZzImageBox but without the add cell at the end; the screen offers its own add
 * button.
 */
public class NoLastAddZzImageBox extends ZzImageBox {

    public NoLastAddZzImageBox(Context context) {
        super(context);
    }

    public NoLastAddZzImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoLastAddZzImageBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean hasAddCell() {
        return false;
    }

    /**
     * Taps on a picture or its delete mark; with no add cell, onAddClick is not called.
     */
    public interface OnImageClickListener extends ZzImageBox.OnImageClickListener {
    }
}
