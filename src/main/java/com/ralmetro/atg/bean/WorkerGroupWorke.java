/*
 * Holds attendance statistics as counts and two text values: a number of workers, a leaveWorker
 * count, attendance and abnormal counts, and the worker and attendance data strings. The setters
 * store values as given, so nothing keeps the counts consistent with each other, for example
 * attendanceWorkerNum no greater than workerNum.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * 考勤统计
 */

public class WorkerGroupWorke implements Serializable {

    /**
     * 劳务人员数
     */
    private  int workerNum;

    /**
     * leaveWorker has no comment of its own and is stored and returned unchanged like the other
     * counts.
     */
    private  int leaveWorker;
    /**
     * 统计用工表 的 数据
     */
    private  String workerDate;

    /**
     * 统计考勤表 的 数据
     */
    private  String attendanceDate;

    /**
     * 已考勤 劳务人员
     */
    private int attendanceWorkerNum;

    /**
     * 异常人员
     */
    private int abnormalNum;


    /**
     * The count fields are int, so an object that was never filled reads 0 for each of them rather
     * than null.
     */
    public int getWorkerNum() {
        return workerNum;
    }

    public void setWorkerNum(int workerNum) {
        this.workerNum = workerNum;
    }

    public int getLeaveWorker() {
        return leaveWorker;
    }

    public void setLeaveWorker(int leaveWorker) {
        this.leaveWorker = leaveWorker;
    }

    /**
     * workerDate and attendanceDate are strings, and their content is whatever the caller stored.
     */
    public String getWorkerDate() {
        return workerDate;
    }

    public void setWorkerDate(String workerDate) {
        this.workerDate = workerDate;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public int getAttendanceWorkerNum() {
        return attendanceWorkerNum;
    }

    public void setAttendanceWorkerNum(int attendanceWorkerNum) {
        this.attendanceWorkerNum = attendanceWorkerNum;
    }

    public int getAbnormalNum() {
        return abnormalNum;
    }

    public void setAbnormalNum(int abnormalNum) {
        this.abnormalNum = abnormalNum;
    }
}
