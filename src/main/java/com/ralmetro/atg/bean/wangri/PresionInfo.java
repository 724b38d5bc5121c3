/*
 * Holds one worker's attendance line for a day as parsed from the reply. Every field has only a
 * getter, so the values come from deserialization, and an int field reads 0 when the reply omits
 * it.
 */
package com.ralmetro.atg.bean.wangri;

/**
 * One worker's attendance for a day: identity, status and the late, early and absent counts.
 */
public class PresionInfo {

    /**
     * workerId and groupId are ints, so a missing id reads as 0 rather than null.
     */
    private int workerId;
    private int groupId;
    private int status;
    private String workerName;
    private String groupName;
    private String job;
    private String showFace;
    private String workShiftsRevise;
    private int lateTimes;
    private int earlyTimes;
    private int absentTimes;
    private int absentDays;

    public int getWorkerId() {
        return workerId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getStatus() {
        return status;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getJob() {
        return job;
    }

    public String getShowFace() {
        return showFace;
    }

    public String getWorkShiftsRevise() {
        return workShiftsRevise;
    }

    public int getLateTimes() {
        return lateTimes;
    }

    public int getEarlyTimes() {
        return earlyTimes;
    }

    public int getAbsentTimes() {
        return absentTimes;
    }

    public int getAbsentDays() {
        return absentDays;
    }
}
