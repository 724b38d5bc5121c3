/*
 * Formats playback durations for display.
 */
package com.ralmetro.atg.cameralist;

import java.util.Locale;

/**
 * Time formatting for the playback screen.
 */
public class RemoteListUtil {

    /**
     * Turns a duration in seconds into "HH:mm:ss", e.g. 3725 gives "01:02:05". Negative values
     * count as 0.
     */
    public static String convToUIDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not capped at 24, so 90000 seconds gives "25:00:00".
        int hour = seconds / 3600;
        // The seconds left after whole hours, in minutes: 3725 % 3600 is 125, and 125 / 60 is 2.
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
