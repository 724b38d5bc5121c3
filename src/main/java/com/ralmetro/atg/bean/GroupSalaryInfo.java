/*
 * Holds one group's salary report for a month: report and group ids, the group name, an integer
 * audit status, the salary month string, the month's salary, paid and unbilled amounts, and
 * failure remarks. The amounts are primitive doubles, so unset values read as 0.0 and never as
 * null.
 */
package com.ralmetro.atg.bean;

public class GroupSalaryInfo {

    private String reportId;
    private String groupId;
    private String groupName;

    /**
     * An int here, while GroupSalaryResult and HesuanInfo keep audit status as a string, so
     * mapping between them needs a conversion.
     */
    private int auditStatus;
    private String salaryMonth;
    private double monthSalary;
    private double monthPaid;
    private String failedRemarks;

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns 0.0 when setMonthUnbilled has never been called.
     */
    public double getMonthUnbilled() {
        return monthUnbilled;
    }

    public void setMonthUnbilled(double monthUnbilled) {
        this.monthUnbilled = monthUnbilled;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private double monthUnbilled;


    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getSalaryMonth() {
        return salaryMonth;
    }

    public void setSalaryMonth(String salaryMonth) {
        this.salaryMonth = salaryMonth;
    }

    public double getMonthSalary() {
        return monthSalary;
    }

    public void setMonthSalary(double monthSalary) {
        this.monthSalary = monthSalary;
    }

    public double getMonthPaid() {
        return monthPaid;
    }

    public void setMonthPaid(double monthPaid) {
        this.monthPaid = monthPaid;
    }

    public String getFailedRemarks() {
        return failedRemarks;
    }

    public void setFailedRemarks(String failedRemarks) {
        this.failedRemarks = failedRemarks;
    }

    /**
     * Wraps even the numeric fields in quotes and leaves out groupId, groupName and monthUnbilled;
     * for example, an auditStatus of 2 prints as auditStatus='2'.
     */
    @Override
    public String toString() {
        return "GroupSalaryInfo{" +
                "reportId='" + reportId + '\'' +
                ", auditStatus='" + auditStatus + '\'' +
                ", salaryMonth='" + salaryMonth + '\'' +
                ", monthSalary='" + monthSalary + '\'' +
                ", monthPaid='" + monthPaid + '\'' +
                ", failedRemarks='" + failedRemarks + '\'' +
                '}';
    }
}
