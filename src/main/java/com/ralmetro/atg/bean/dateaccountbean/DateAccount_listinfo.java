/*
 * Holds one day's attendance totals for a project together with a breakdown by group. It is a
 * plain data holder whose fields are only read and written through their getters and setters.
 */
package com.ralmetro.atg.bean.dateaccountbean;

import java.util.ArrayList;
import java.util.List;

public class DateAccount_listinfo {
    /**
     * This total sits beside the late, early, absent-times and absent-days counts below, and
     * nothing here checks that those counts add up to it.
     */
    private int allCount;
    //今日迟到次数
    private int lateCount;
    //今日早退次数
    private int earlyCount;
    //今日缺勤次数
    private int absentTimesCount;
    //今日缺卡天数
    private int absentDaysCount;

    private int projMemberCount;

    /**
     * Stored as a double, so it keeps whatever fractional amount the caller sets.
     */
    private double sal;

    public int getProjMemberCount() {
        return projMemberCount;
    }

    public double getSal() {
        return sal;
    }

    public void setSal(double sal) {
        this.sal = sal;
    }

    public void setProjMemberCount(int projMemberCount) {
        this.projMemberCount = projMemberCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getLateCount() {
        return lateCount;
    }

    public void setLateCount(int lateCount) {
        this.lateCount = lateCount;
    }

    public int getEarlyCount() {
        return earlyCount;
    }

    public void setEarlyCount(int earlyCount) {
        this.earlyCount = earlyCount;
    }

    public int getAbsentTimesCount() {
        return absentTimesCount;
    }

    public void setAbsentTimesCount(int absentTimesCount) {
        this.absentTimesCount = absentTimesCount;
    }

    public int getAbsentDaysCount() {
        return absentDaysCount;
    }

    public void setAbsentDaysCount(int absentDaysCount) {
        this.absentDaysCount = absentDaysCount;
    }

    public List<DateAccount_iteminfo> getGroupCounts() {
        return groupCounts;
    }

    public void setGroupCounts(List<DateAccount_iteminfo> groupCounts) {
        this.groupCounts = groupCounts;
    }

    /**
     * Starts as an empty list rather than null, so getGroupCounts can be iterated at once unless
     * setGroupCounts replaces it with null.
     */
    private List<DateAccount_iteminfo> groupCounts =new ArrayList<DateAccount_iteminfo>() {};
}
