/*
 * Sends error-level messages to Logcat under the one fixed tag.
 */
package com.ralmetro.atg.utils;

import android.util.Log;

/**
 * The app's log: every line under one tag.
 */
public class LogUtils {

    private static final String TAG = "atg";

    public static void e(String msg) {
        // String.valueOf turns null into the text "null", so Log.e never receives a null message.
        Log.e(TAG, String.valueOf(msg));
    }
}
