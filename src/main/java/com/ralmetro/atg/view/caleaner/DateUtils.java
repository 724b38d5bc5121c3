/*
 * Holds one year and month and turns them into day cells through init. The static getters read the
 * device's current date from a new Calendar, in the default time zone, on each call.
 */
package com.ralmetro.atg.view.caleaner;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the day cells of one month for the day strip, and tells today's date.
 */
public class DateUtils {

    private final int year;
    /** 1 to 12. */
    private final int month;

    /**
     * @param year  for example 2024
     * @param month 1 to 12
     */
    public DateUtils(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /**
     * One cell per day of the month, in order. Today's day number is selected, or the month's
     * last day when the month is shorter; for example on the 31st, the cells of a 30-day month
     * have day 30 selected.
     */
    public ArrayList<Cell> init() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time fields, so getActualMaximum depends only on the
        // year and month set here. Calendar counts months from 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // For example February 2024 gives 29 and April gives 30.
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The selected day comes from today's day number even when this month is not the current
        // one, so every month built on the 15th selects its 15th.
        int currDay = Math.min(getDay(), daysInMonth);
        ArrayList<Cell> cells = new ArrayList<Cell>();
        for (int day = 1; day <= daysInMonth; day++) {
            Cell cell = new Cell(year, month, day, String.valueOf(currDay));
            cell.setSelect(day == currDay);
            cells.add(cell);
        }
        return cells;
    }

    /** Today's year. */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today's month, 1 to 12. */
    public static int getMonth() {
        // Calendar counts months from 0, so January reads 0 and is returned as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Today's day of the month. */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
