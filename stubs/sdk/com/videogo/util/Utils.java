// Stand-in for the EZVIZ open SDK's general helpers (not served by any registry): unit conversion, toasts, time strings and the player view size.
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows a short toast, moving to the main thread if called from another one. */
    public static void showToast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** The stream (OSD) time as "yyyy-MM-dd HH:mm:ss", or null without a time. */
    public static String OSD2Time(Calendar osdTime) {
        if (osdTime == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(osdTime.getTime());
    }

    /** Parses a 14-digit "yyyyMMddHHmmss" time; null when it does not match. */
    public static Calendar convert14Calender(String time) {
        if (time == null || time.length() < 14) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(time.substring(0, 14));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Size of a player view whose picture has the given height/width ratio. In portrait it fits in
     * defaultWidth x defaultHeight; in landscape it fits in the whole screen, turned sideways.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int defaultWidth,
                                                            int defaultHeight, int screenWidth, int screenHeight) {
        int boxWidth;
        int boxHeight;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boxWidth = Math.max(screenWidth, screenHeight);
            boxHeight = Math.min(screenWidth, screenHeight);
        } else {
            boxWidth = defaultWidth;
            boxHeight = defaultHeight;
        }
        if (ratio <= 0) {
            return new RelativeLayout.LayoutParams(boxWidth, boxHeight);
        }
        int width = boxWidth;
        int height = Math.round(boxWidth * ratio);
        if (height > boxHeight) {
            height = boxHeight;
            width = Math.round(boxHeight / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}
