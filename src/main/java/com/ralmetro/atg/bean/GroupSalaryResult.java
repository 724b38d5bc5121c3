/*
 * Collects one group's salary results: a count, the group name, a list of GroupSalaryInfo rows, an
 * audit status string and two sets of aggregate amounts, totalSalary, totalPaid and
 * totalMonthUnbilled, then allMonthSalary, allMonthPaid and allMonthUnbilled. No aggregate is
 * computed here; each is stored exactly as set, so they need not match the rows in the list.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class GroupSalaryResult {
    private int count;//数量返回
    private String groupName;
    private ArrayList<GroupSalaryInfo> list;
    //总计
    private String auditStatus;
    /**
     * Primitive doubles, so an aggregate that was never set reads as 0.0 rather than showing it is
     * absent.
     */
    private double totalSalary;
    private double totalPaid;
    private double totalMonthUnbilled;

    public double getAllMonthPaid() {
        return allMonthPaid;
    }

    public void setAllMonthPaid(double allMonthPaid) {
        this.allMonthPaid = allMonthPaid;
    }
    public double getAllMonthUnbilled() {
        return allMonthUnbilled;
    }

    public void setAllMonthUnbilled(double allMonthUnbilled) {
        this.allMonthUnbilled = allMonthUnbilled;
    }
    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }
    //总计
    private double allMonthSalary;
    private double allMonthPaid;
    private double allMonthUnbilled;

    public double getAllMonthSalary() {
        return allMonthSalary;
    }

    public void setAllMonthSalary(double allMonthSalary) {
        this.allMonthSalary = allMonthSalary;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stored as given, with no link to the list's size.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public double getTotalMonthUnbilled() {
        return totalMonthUnbilled;
    }

    public void setTotalMonthUnbilled(double totalMonthUnbilled) {
        this.totalMonthUnbilled = totalMonthUnbilled;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public double getTotalSalary() {
        return totalSalary;
    }

    public void setTotalSalary(double totalSalary) {
        this.totalSalary = totalSalary;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this result.
     */
    public ArrayList<GroupSalaryInfo> getList() {
        return list;
    }

    public void setList(ArrayList<GroupSalaryInfo> list) {
        this.list = list;
    }

}
