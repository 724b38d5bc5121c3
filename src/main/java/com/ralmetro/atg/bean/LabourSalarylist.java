/*
 * Summarises one worker's pay on a project: name, group, total shifts, cumulative salary due and
 * paid, and a list of LabourSalarylistinfo entries. The totals and the list are set separately and
 * nothing here recomputes one from the other, so they agree only if the caller fills them
 * consistently.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * @description:项目中所有参与项目的工人的工资单
 */
public class LabourSalarylist {
    private String workerName;//工人姓名
    private String groupName;//班组名
    private Double workShifts;//总工时
    private Double totalSalary;//累计应发工资
    private Double totalPaid;//累计实发工资
    /**
     * Typed as a concrete ArrayList; setList stores the caller's list itself, so later changes to
     * that list show through getList.
     */
    private ArrayList<LabourSalarylistinfo> list;

    public ArrayList<LabourSalarylistinfo> getList() {
        return list;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getGroupName() {
        return groupName;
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

    public void setList(ArrayList<LabourSalarylistinfo> list) {
        this.list = list;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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
}
