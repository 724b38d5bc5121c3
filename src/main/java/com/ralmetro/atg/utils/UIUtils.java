/*
 * Reads the current display's width in pixels from a context's resources.
 */
package com.ralmetro.atg.utils;

import android.content.Context;

/**
 * Sizes of the screen.
 */
public class UIUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
