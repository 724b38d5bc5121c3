/*
 * Read-only monthly totals for one worker: name, group and job, an attendance count, a shift
 * revise string, late and early figures, and absences.
 */
package com.ralmetro.atg.bean.personmonth;

/**
 * One worker's monthly attendance totals.
 */
public class PersonInfo {

    private String workerName;
    private String groupName;
    private String job;
    private int allCount;
    /**
     * A string while the other totals are ints, so it needs parsing before arithmetic.
     */
    private String workShiftsRevise;
    /**
     * lateDuration and lateTimes are separate ints, as are the early pair. Ints default to 0 when
     * not set, so a zero may mean the value was not sent.
     */
    private int lateDuration;
    private int earlyDuration;
    private int lateTimes;
    private int earlyTimes;
    /**
     * Absences are kept as two counts, one of times and one of days, so keep them apart when
     * summing.
     */
    private int absentTimes;
    private int absentDays;

    public String getWorkerName() {
        return workerName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getJob() {
        return job;
    }

    public int getAllCount() {
        return allCount;
    }

    public String getWorkShiftsRevise() {
        return workShiftsRevise;
    }

    public int getLateDuration() {
        return lateDuration;
    }

    public int getEarlyDuration() {
        return earlyDuration;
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
