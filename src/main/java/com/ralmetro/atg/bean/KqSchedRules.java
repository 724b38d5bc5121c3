/*
 * Describes one clock-in rule of a schedule: check-in and check-out switches, the allowed clock
 * windows, start and end times, and extra fields for elastic rules. Times are kept as unparsed
 * strings, so their format and their order, such as earlyCheckTime before workStartTime, are not
 * enforced here. The integer fields are primitives, so an unset rule reads 0 rather than null.
 */
package com.ralmetro.atg.bean;

public class KqSchedRules {

    private String isCheckIn;//上班是否打卡

    private String earlyCheckTime;//最早上班打卡时间

    private String workStartTime;//上班时间

    private String isCheckOut;//下班是否打卡

    private String lateCheckTime;//最晚下班卡时间

    private String workEndTime;//下班时间

    /**
     * Defaults to 0 when never set, and nothing ties it to whether workEndTime is earlier than
     * workStartTime.
     */
    private int isInterday;//是否跨天

    private String remarks;//规则备注

    /**
     * Nothing here keeps these values unique or contiguous, so two rules can share a position.
     */
    private int sort;//当前规则在总数中的顺序

    private String numerator;//总工时 如 4.2f  4h 2mi
    private String denominator;//分母  门禁样式 如: 3-5  3小时  5分种

    /**
     * Because a primitive defaults to 0, a freshly built rule counts as a normal rule until
     * setTimeType is called.
     */
    private int timeType;  //规则类型 0:正常规则 1:弹性规则

    /**
     * Defaults to 0, the unset value, until setElasticOvertimeType is called.
     */
    private int elasticOvertimeType;  //弹性规则加班类型    0、未设置 1、按上班打卡时间 2、按定时
    /**
     * Counts minutes as an int, for example 90 for an hour and a half; it defaults to 0 and is not
     * range-checked, so a negative value is stored as given.
     */
    private int elasticOvertimeFixedTime;  //弹性规则加班时间    分钟数

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getIsCheckIn() {
        return isCheckIn;
    }

    public void setIsCheckIn(String isCheckIn) {
        this.isCheckIn = isCheckIn;
    }

    public String getEarlyCheckTime() {
        return earlyCheckTime;
    }

    public void setEarlyCheckTime(String earlyCheckTime) {
        this.earlyCheckTime = earlyCheckTime;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    public String getIsCheckOut() {
        return isCheckOut;
    }

    public void setIsCheckOut(String isCheckOut) {
        this.isCheckOut = isCheckOut;
    }

    public String getLateCheckTime() {
        return lateCheckTime;
    }

    public void setLateCheckTime(String lateCheckTime) {
        this.lateCheckTime = lateCheckTime;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public int getIsInterday() {
        return isInterday;
    }

    public void setIsInterday(int isInterday) {
        this.isInterday = isInterday;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getNumerator() {
        return numerator;
    }

    public void setNumerator(String numerator) {
        this.numerator = numerator;
    }

    public String getDenominator() {
        return denominator;
    }

    public void setDenominator(String denominator) {
        this.denominator = denominator;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getElasticOvertimeType() {
        return elasticOvertimeType;
    }

    public void setElasticOvertimeType(int elasticOvertimeType) {
        this.elasticOvertimeType = elasticOvertimeType;
    }

    public int getElasticOvertimeFixedTime() {
        return elasticOvertimeFixedTime;
    }

    public void setElasticOvertimeFixedTime(int elasticOvertimeFixedTime) {
        this.elasticOvertimeFixedTime = elasticOvertimeFixedTime;
    }
}
