/*
 * Holds one attendance schedule's settings as strings: its id, name, linked project id, shift
 * times, default flag, working hours and the rule values notPunctual, overtime, continuousSign,
 * notInOrOut and notInOrOutTime. A separate Boolean selection flag sits beside them. Every value
 * is stored and returned exactly as given, with no parsing or checks, so numeric settings such as
 * working hours stay text that a caller has to convert itself.
 */
package com.ralmetro.atg.bean;

public class AttendanceSystemInfo {
    // 排班id
    private String id;
    // 排班名称
    private String schedName;
    // 关联项目id
    private String projId;
    //班次
    private String  schedTimes;
    /**
     * Stored as a string, not a Boolean, so whether a schedule counts as the default depends
     * entirely on the text value written here.
     */
    private String isDefault;
    // 当班工时
    private String workingHours;
    // 迟到
    private String notPunctual;
    // 早退
    private String overtime;
    // 连续签到次数
    private String continuousSign;
    // 签退
    private String notInOrOut;
    // 漏签
    private String notInOrOutTime;

    /**
     * Returns the boxed flag, which stays null until setSelect runs, so unboxing it in a condition
     * before then throws NullPointerException.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    // 是否选中
    private Boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getSchedTimes() {
        return schedTimes;
    }

    public void setSchedTimes(String schedTimes) {
        this.schedTimes = schedTimes;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public String getNotPunctual() {
        return notPunctual;
    }

    public void setNotPunctual(String notPunctual) {
        this.notPunctual = notPunctual;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getContinuousSign() {
        return continuousSign;
    }

    public void setContinuousSign(String continuousSign) {
        this.continuousSign = continuousSign;
    }

    public String getNotInOrOut() {
        return notInOrOut;
    }

    public void setNotInOrOut(String notInOrOut) {
        this.notInOrOut = notInOrOut;
    }

    public String getNotInOrOutTime() {
        return notInOrOutTime;
    }

    public void setNotInOrOutTime(String notInOrOutTime) {
        this.notInOrOutTime = notInOrOutTime;
    }

    public String getSchedName() {
        return schedName;
    }

    public void setSchedName(String schedName) {
        this.schedName = schedName;
    }
}
