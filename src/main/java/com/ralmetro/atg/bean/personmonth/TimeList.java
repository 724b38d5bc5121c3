/*
 * Builds one day row for the monthly view: the caller sets date and week, then appends Timeclass
 * entries through getList, which returns the live list created empty and never replaced.
 */
package com.ralmetro.atg.bean.personmonth;

import java.util.ArrayList;
import java.util.List;

/**
 * One day row of the monthly view: the date, the weekday and the day's clock entries in order.
 */
public class TimeList {

    private String date;
    private String week;
    private List<Timeclass> list = new ArrayList<Timeclass>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<Timeclass> getList() {
        return list;
    }
}
