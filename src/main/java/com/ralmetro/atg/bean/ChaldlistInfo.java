/*
 * Holds one worker's pay and attendance figures: identity and job fields, unit salary, hours,
 * shifts, and salary amounts for the overall total, the month, the unpaid part and the dividend.
 * It is Serializable, so an instance can travel through Java serialization as a whole. Most Double
 * amounts start at 0.0, so a freshly built instance reads as zero rather than null; payMoney is
 * the one amount left without a starting value.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class ChaldlistInfo implements Serializable {


    /**
     * Primitive int, so a worker id that was never set reads as 0, not null.
     */
    private int workerId;

    private String workerName;

    /**
     * Unit salary is text while the amounts below are Double, so any arithmetic with it needs
     * parsing first.
     */
    private String unitSalary;

    /**
     * Starting at 0d lets callers add up getWorkHour across workers without null checks, unless
     * null has been set explicitly.
     */
    private Double workHour = 0d;

    private Double workShifts = 0d;

    private Double totalSalary = 0d;

    private Double totalPaid = 0d;

    private Double monthSalary = 0d;

    private Double monthPaid = 0d;

    private Double monthUnbilled = 0d;


    private Double notPaidSalary = 0d;
    private Double accumulatedDividend = 0d;
    private String workerNo;
    private String workerJob;
    //班长为：1  默认为0
    private String leaderFlag = "0";
    /**
     * Shift check value kept as a string, apart from the numeric workShifts count.
     */
    private String checkWorkShifts;
    /**
     * No initializer, unlike the other Double amounts, so getPayMoney returns null until
     * setPayMoney runs.
     */
    private Double payMoney;

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    public Double getNotPaidSalary() {
        return notPaidSalary;
    }

    /**
     * The setters accept null, which replaces the 0d default and makes any later unboxing of that
     * field throw.
     */
    public void setNotPaidSalary(Double notPaidSalary) {
        this.notPaidSalary = notPaidSalary;
    }

    public Double getAccumulatedDividend() {
        return accumulatedDividend;
    }

    public void setAccumulatedDividend(Double accumulatedDividend) {
        this.accumulatedDividend = accumulatedDividend;
    }

    public Double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(Double payMoney) {
        this.payMoney = payMoney;
    }

    public Double getMonthUnbilled() {
        return monthUnbilled;
    }

    public void setMonthUnbilled(Double monthUnbilled) {
        this.monthUnbilled = monthUnbilled;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setUnitSalary(String unitSalary) {
        this.unitSalary = unitSalary;
    }

    public void setWorkHour(Double workHour) {
        this.workHour = workHour;
    }

    public void setWorkShifts(Double workShifts) {
        this.workShifts = workShifts;
    }

    public void setTotalSalary(Double totalSalary) {
        this.totalSalary = totalSalary;
    }

    public void setTotalPaid(Double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public void setMonthSalary(Double monthSalary) {
        this.monthSalary = monthSalary;
    }

    public int getWorkerId() {
        return workerId;
    }

    public Double getMonthPaid() {
        return monthPaid;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getUnitSalary() {
        return unitSalary;
    }

    public Double getWorkHour() {
        return workHour;
    }

    public Double getWorkShifts() {
        return workShifts;
    }

    public Double getTotalSalary() {
        return totalSalary;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public Double getMonthSalary() {
        return monthSalary;
    }

    public void setMonthPaid(Double monthPaid) {
        this.monthPaid = monthPaid;
    }

    public String getWorkerNo() {
        return workerNo;
    }

    public void setWorkerNo(String workerNo) {
        this.workerNo = workerNo;
    }

    public String getWorkerJob() {
        return workerJob;
    }

    public void setWorkerJob(String workerJob) {
        this.workerJob = workerJob;
    }

    public String getLeaderFlag() {
        return leaderFlag;
    }

    /**
     * Any string is accepted; nothing here limits the flag to the two values the field comment
     * gives.
     */
    public void setLeaderFlag(String leaderFlag) {
        this.leaderFlag = leaderFlag;
    }

    public String getCheckWorkShifts() {
        return checkWorkShifts;
    }

    public void setCheckWorkShifts(String checkWorkShifts) {
        this.checkWorkShifts = checkWorkShifts;
    }

    /**
     * Lists identity, job, leader flag and the core salary fields but leaves out notPaidSalary,
     * accumulatedDividend, monthUnbilled, checkWorkShifts and payMoney, so log output will not
     * show those values.
     */
    @Override
    public String toString() {
        return "ChaldlistInfo{" +
                "workerId=" + workerId +
                ", workerName='" + workerName + '\'' +
                ", unitSalary='" + unitSalary + '\'' +
                ", workHour=" + workHour +
                ", workShifts=" + workShifts +
                ", totalSalary=" + totalSalary +
                ", totalPaid=" + totalPaid +
                ", monthSalary=" + monthSalary +
                ", monthPaid=" + monthPaid +
                ", workerNo='" + workerNo + '\'' +
                ", workerJob='" + workerJob + '\'' +
                ", leaderFlag='" + leaderFlag + '\'' +
                '}';
    }
}
