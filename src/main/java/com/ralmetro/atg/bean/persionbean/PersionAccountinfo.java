/*
 * Carries one worker's attendance account for display: group, job, name, a list of AccountTime
 * entries, the project entry time, a cycle day count and the work duration, all set and read
 * through plain accessors.
 */
package com.ralmetro.atg.bean.persionbean;

import java.util.List;

public class PersionAccountinfo {

  //所属班组
    private String groupName;
   //带返回的上下班时间数
    private List<AccountTime> times;
   //出入项目时间
    private String ioTime;
  //成勤周期天数
    private int signCount;
  //姓名
    private String workerName;
  //工种
    private String job;
    /**
     * Kept as a String here, while MonthPeopleInfo stores the same-named value as a Double, so
     * callers copying it between the two must format or parse it.
     */
    private String workShiftsRevise;
  //出勤时长
    private String workDuration="";

  public String getWorkDuration() {
    return workDuration;
  }

  public void setWorkDuration(String workDuration) {
    this.workDuration = workDuration;
  }

  public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<AccountTime> getTimes() {
        return times;
    }

    public void setTimes(List<AccountTime> times) {
        this.times = times;
    }

    public String getIoTime() {
        return ioTime;
    }

    public void setIoTime(String ioTime) {
        this.ioTime = ioTime;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getWorkShiftsRevise() {
        return workShiftsRevise;
    }

    public void setWorkShiftsRevise(String workShiftsRevise) {
        this.workShiftsRevise = workShiftsRevise;
    }
}
