/*
 * Stand-alone text helpers: empty checks, byte counts, date arithmetic, weekday names, limiting
 * decimals in an Editable while the user types, and list difference. doubleShowValue and
 * getInterval are instance methods reached through the getInstance singleton, which holds no
 * state. Every date helper makes its own SimpleDateFormat, so no formatter is shared between
 * calls.
 */
package com.ralmetro.atg.utils;

import android.text.Editable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Text helpers: empty checks, file sizes, dates and number input.
 */
public class StringUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar counts Sunday as 1.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static StringUtils stringUtils;

    public static StringUtils getInstance() {
        if (stringUtils == null) {
            synchronized (StringUtils.class) {
                if (stringUtils == null) {
                    stringUtils = new StringUtils();
                }
            }
        }
        return stringUtils;
    }

    /**
     * Whether text is null, empty or only blanks.
     */
    public static boolean isEmpty(CharSequence text) {
        // trim drops every character up to the space, so a string of tabs and spaces counts as
        // empty.
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * A byte count as text, for example 512 gives "512B", 1536 gives "1.5KB" and 3145728 gives
     * "3.0MB".
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Largest unit first, float division, one rounded decimal; 1048575 bytes is 1023.999 KB
        // and prints as "1024.0KB". A negative size falls through to the B branch.
        if (size >= gb) {
            return String.format(Locale.US, "%.1fGB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1fMB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1fKB", (float) size / kb);
        }
        return size + "B";
    }

    /**
     * How much later endTime is than startTime, both written in format, counted in whole units
     * of unit: "d" days, "h" hours, "m" minutes or "s" seconds. Negative when endTime is
     * earlier, for example ("2018-01-02", "2018-01-01", "yyyy-MM-dd", "d") gives -1. Times that
     * do not parse give 0.
     */
    public static long dateDiff(String startTime, String endTime, String format, String unit) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        long diff;
        try {
            // end minus start gives the sign. The integer divisions below truncate toward zero, so
            // 36 hours in "d" gives 1 and minus 36 hours gives -1.
            diff = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        long second = 1000;
        if ("d".equals(unit)) {
            return diff / (second * 60 * 60 * 24);
        } else if ("h".equals(unit)) {
            return diff / (second * 60 * 60);
        } else if ("m".equals(unit)) {
            return diff / (second * 60);
        } else if ("s".equals(unit)) {
            return diff / second;
        }
        // Any other unit returns the raw difference in milliseconds.
        return diff;
    }

    /**
     * The weekday of a "yyyy-MM-dd" date, for example "2018-01-01" gives "星期一"; an
     * unparseable date gives "".
     */
    public static String getWeekOfDate(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus 1 always indexes 0 to 6.
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Keeps a number being typed to at most digits decimals, deleting the extra ones, and puts
     * a 0 before a leading point, for example "3.456" with 2 becomes "3.45" and ".5" becomes
     * "0.5".
     */
    public static void edit(Editable s, int digits) {
        String text = s.toString();
        if (text.startsWith(".")) {
            s.insert(0, "0");
            // The text is read again because the insert changed the Editable and moved the point.
            text = s.toString();
        }
        int point = text.indexOf('.');
        // Counts the characters after the point. For "3.456" with digits 2, the point is at 1, 5 -
        // 1 - 1 = 3 is more than 2, so characters 4 to 5 are deleted. When this is called from
        // afterTextChanged, the deletion fires it again, and the second pass finds nothing to
        // change.
        if (point >= 0 && text.length() - point - 1 > digits) {
            s.delete(point + digits + 1, text.length());
        }
    }

    /**
     * The items of newList that oldList does not hold, in newList's order.
     */
    public static List<String> getDiffrent(List<String> newList, List<String> oldList) {
        List<String> diff = new ArrayList<String>();
        if (newList == null) {
            return diff;
        }
        // A HashSet gives constant-time lookups. Repeats in newList are each kept, so [a, a]
        // against an empty oldList gives [a, a].
        Set<String> old = oldList == null ? new HashSet<String>() : new HashSet<String>(oldList);
        for (String item : newList) {
            if (!old.contains(item)) {
                diff.add(item);
            }
        }
        return diff;
    }

    /**
     * A double for display, with at most two decimals, no trailing zeros and no exponent, for
     * example 12.0 gives "12", 12.5 gives "12.5" and 1.0E7 gives "10000000".
     */
    public String doubleShowValue(double value) {
        // DecimalFormat rounds half-even by default and uses the default locale's decimal
        // separator.
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * How long ago a "yyyy-MM-dd HH:mm:ss" time was: "刚刚" under a minute, then minutes, hours
     * and days ago up to 30 days, and the date itself beyond that.
     *
     * @throws ParseException if time is not in that format
     */
    public String getInterval(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = format.parse(time);
        // Seconds elapsed; a time in the future gives a negative value and falls into the first
        // case.
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 60 * 60 * 24) {
            return diff / (60 * 60) + "小时前";
        } else if (diff < 60 * 60 * 24 * 30) {
            return diff / (60 * 60 * 24) + "天前";
        }
        // Beyond 30 days only the date part is shown, in the same default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
