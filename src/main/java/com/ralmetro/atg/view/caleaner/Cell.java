/*
 * Value holder for the cells that DateUtils.init builds for one month. Only the select flag
 * changes after construction, so the strip moves the selection by flipping these flags. It is
 * Serializable, so the cells can go through Java serialization.
 */
package com.ralmetro.atg.view.caleaner;

import java.io.Serializable;

/**
 * One day cell of the horizontal day strip: its date, whether it is the selected day, and the
 * day (as text) that was selected when the month's cells were built.
 */
public class Cell implements Serializable {

    private int year;
    /** 1 to 12. */
    private int month;
    private int day;
    /**
     * False until set; DateUtils.init sets it on exactly one cell of each month.
     */
    private boolean select;
    /**
     * The same text in every cell of a month: the day number chosen as selected when the cells
     * were built, for example "30".
     */
    private String mCurrDay;

    public Cell(int year, int month, int day, String mCurrDay) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.mCurrDay = mCurrDay;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getmCurrDay() {
        return mCurrDay;
    }
}
