// Stand-in for the EZVIZ open SDK's log helper (not served by any registry): writes to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debugLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void infoLog(String tag, String msg) {
        i(tag, msg);
    }

    public static void errorLog(String tag, String msg) {
        e(tag, msg);
    }
}
