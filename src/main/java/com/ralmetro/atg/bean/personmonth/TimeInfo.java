/*
 * Holds one day of the monthly reply and has only getters, so its values come from parsing;
 * detailVOList stays null unless the reply fills it.
 */
package com.ralmetro.atg.bean.personmonth;

import java.util.List;

/**
 * One day of a worker's month: the date, the weekday and that day's shift records.
 */
public class TimeInfo {

    private String date;
    private String week;
    private List<MustTimeInfo> detailVOList;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public List<MustTimeInfo> getDetailVOList() {
        return detailVOList;
    }
}
