// Stand-in for the MPAndroidChart Utils helper (not served by any registry): only the platform level query the app uses.
package com.github.mikephil.charting.utils;

import android.os.Build;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public final class Utils {

    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
