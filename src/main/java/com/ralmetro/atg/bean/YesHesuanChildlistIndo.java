/*
 * Holds one group's accounting report entry: the group and company names, a child list of
 * ChaldlistInfo, the report id, the audit status with its failure remark, a confirmation URL and
 * four money figures. The four Double figures start at 0.00, so a newly constructed object reports
 * zeros instead of null. Only setPaidRate does anything beyond storing: it writes a log line on
 * each call.
 */
package com.ralmetro.atg.bean;

import com.ralmetro.atg.utils.LogUtils;

import java.util.ArrayList;

public class YesHesuanChildlistIndo {
    private String groupName ;
    private ArrayList<ChaldlistInfo> list;
    private int reportId;
    /**
     * auditStatus is text, and this class does not define or check which values it may take.
     */
    private String auditStatus;
    private String failedRemarks;  //审核不通过的原因
    private String companyName;
    private String confirmUrl;
    /**
     * The initializers give 0.0 for paidRate, monthSalary, monthPaid and monthUnbilled. The
     * setters accept null, though, so code that unboxes these into double should allow for null
     * after a setter has run.
     */
    private Double paidRate=0.00;
    private Double monthSalary=0.00;//应发
    private Double monthPaid=0.00;//已发
    private Double monthUnbilled =0.00;//未开票
    public Double getMonthUnbilled() {
        return monthUnbilled;
    }

    public void setMonthUnbilled(Double monthUnbilled) {
        this.monthUnbilled = monthUnbilled;
    }




    public String getConfirmUrl() {
        return confirmUrl;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getGroupName() {
        return groupName;
    }
    public String getFailedRemarks() {
        return failedRemarks;
    }

    public Double getPaidRate() {
        return paidRate;
    }

    public ArrayList<ChaldlistInfo> getList() {
        return list;
    }

    public Double getMonthSalary() {
        return monthSalary;
    }

    public Double getMonthPaid() {
        return monthPaid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getReportId() {
        return reportId;
    }
    public  void setConfirmUrl(String confirmUrl){
        this.confirmUrl=confirmUrl;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }
    public  void setGroupName(String groupName){
        this.groupName=groupName;
    }

    public void setFailedRemarks(String failedRemarks) {
        this.failedRemarks = failedRemarks;
    }

    public void setPaidRate(Double paidRate) {
        // LogUtils.e is called on every setPaidRate call before the value is stored. The log text
        // includes the new value, and a null prints as "null".
        LogUtils.e("是否有调用：paidRate"+paidRate);
        this.paidRate = paidRate;
    }

    public void setList(ArrayList<ChaldlistInfo> list) {
        this.list = list;
    }

    public void setMonthSalary(Double monthSalary) {
        this.monthSalary = monthSalary;
    }

    public void setMonthPaid(Double monthPaid) {
        this.monthPaid = monthPaid;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }
}
