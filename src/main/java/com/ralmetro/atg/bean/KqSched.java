/*
 * Holds one schedule's settings for a project, keyed by id and projId, as plain fields with
 * getters and setters and no validation. The yes/no options are stored as strings rather than
 * booleans, so their accepted values are decided wherever the object is filled or read, not here.
 */
package com.ralmetro.atg.bean;

public class KqSched {
    private String id;
    /**
     * Links the schedule to its project and is kept as a string, like id.
     */
    private String projId;
    private String schedName;
    private String notPunctual;//是    否允许迟到
    private String overtime;//是否允许加班
    private String schedTimes;//是否展示实际打卡次数
    /**
     * A boxed Double, so it stays null until set, and callers unboxing it must check for null
     * first.
     */
    private Double workingHours;//总工时 ,例如 2-6  2h 6mi
    private String continuousSign;//是否连续签到
    private String notInOrOut;//是否允许补卡
    private String notInOrOutTime;//是否允许提前补卡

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

    public String getSchedName() {
        return schedName;
    }

    public void setSchedName(String schedName) {
        this.schedName = schedName;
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

    public String getSchedTimes() {
        return schedTimes;
    }

    public void setSchedTimes(String schedTimes) {
        this.schedTimes = schedTimes;
    }

    /**
     * Returns null when no value was set, and auto-unboxing that null into a double throws a
     * NullPointerException.
     */
    public Double getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(Double workingHours) {
        this.workingHours = workingHours;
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
}
