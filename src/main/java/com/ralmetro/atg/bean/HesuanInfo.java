/*
 * Serializable record of one group's monthly salary report: int report and group ids, the group
 * name, a string audit status, the salary month, boxed Double amounts for salary, unbilled and
 * paid, and failure remarks.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class HesuanInfo implements Serializable {


    /**
     * Primitive ints, so unset ids read as 0.
     */
    private int reportId;
    private int groupId;

    private String groupName;

    /**
     * Audit status is a string here, unlike the int in GroupSalaryInfo.
     */
    private String auditStatus;

    private String salaryMonth;

    /**
     * Boxed Doubles with no starting value, so the getters return null until set, and unboxing
     * them before then throws NullPointerException.
     */
    private Double monthSalary;
    private Double monthUnbilled;

    public Double getMonthUnbilled() {
        return monthUnbilled;
    }

    public void setMonthUnbilled(Double monthUnbilled) {
        this.monthUnbilled = monthUnbilled;
    }

    /**
     * Declared after the monthUnbilled accessors; like the other amounts it starts as null.
     */
    private Double monthPaid;

    //审核不通过的原因
    private String failedRemarks;

    public int getReportId() {
        return reportId;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getSalaryMonth() {
        return salaryMonth;
    }

    public Double getMonthSalary() {
        return monthSalary;
    }

    public Double getMonthPaid() {
        return monthPaid;
    }

    public String getFailedRemarks() {
        return failedRemarks;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setSalaryMonth(String salaryMonth) {
        this.salaryMonth = salaryMonth;
    }

    public void setMonthSalary(Double monthSalary) {
        this.monthSalary = monthSalary;
    }

    public void setMonthPaid(Double monthPaid) {
        this.monthPaid = monthPaid;
    }

    public void setFailedRemarks(String failedRemarks) {
        this.failedRemarks = failedRemarks;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
