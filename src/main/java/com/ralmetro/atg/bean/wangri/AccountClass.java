/*
 * Holds summed attendance figures (late, early and missing-punch counts plus the day's total
 * sign-ins) together with summed workload and salary. It is a serializable bean that its callers
 * fill through setters.
 */
package com.ralmetro.atg.bean.wangri;

import java.io.Serializable;

/**
 * Every field is a primitive, so a new instance reads zero for each total until set and serializes
 * without extra handling.
 */
public class AccountClass implements Serializable {
    //    迟到次数合计
    private int lateCount;
    //早退次数合计
    private int earlyCount;
    //缺卡天数合计
    private int absentDaysCount;
    //缺卡次数合计
    private int absentTimesCount;
    //当日签到总次数
    private int allCount;
    //工作量合计
    private double sumWorkShiftsRevise;
    //合计工资
    private double sumSalary;

    /**
     * The salary and workload totals are doubles, so summing many values can carry small binary
     * rounding errors that display code should round away.
     */
    public double getSumSalary() {
        return sumSalary;
    }

    public void setSumSalary(double sumSalary) {
        this.sumSalary = sumSalary;
    }

    public double getSumWorkShiftsRevise() {
        return sumWorkShiftsRevise;
    }

    public void setSumWorkShiftsRevise(double sumWorkShiftsRevise) {
        this.sumWorkShiftsRevise = sumWorkShiftsRevise;
    }

    public int getEarlyCount() {
        return earlyCount;
    }

    public void setEarlyCount(int earlyCount) {
        this.earlyCount = earlyCount;
    }

    public int getAbsentDaysCount() {
        return absentDaysCount;
    }

    public void setAbsentDaysCount(int absentDaysCount) {
        this.absentDaysCount = absentDaysCount;
    }

    public int getLateCount() {
        return lateCount;
    }

    public void setLateCount(int lateCount) {
        this.lateCount = lateCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getAbsentTimesCount() {
        return absentTimesCount;
    }

    public void setAbsentTimesCount(int absentTimesCount) {
        this.absentTimesCount = absentTimesCount;
    }
}
