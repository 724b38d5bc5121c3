/*
 * Serializable summary of one worker group: its int id, name, company name, three int audit values
 * (mgrAudit, wglAudit and auditSuccess) and a paid rate. The int fields default to 0 and paidRate
 * to 0.0, so an instance never holds null numbers.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class Groupiteminfo implements Serializable {
    private int groupId;

    private String groupName;

    private String companyName;

    private int mgrAudit;
    /**
     * A double with no range check, so any value the setter receives is kept as it is.
     */
    private double paidRate;

    private int wglAudit;
    private int auditSuccess;

    public double getPaidRate() {
        return paidRate;
    }

    public void setPaidRate(double paidRate) {
        this.paidRate = paidRate;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getMgrAudit() {
        return mgrAudit;
    }

    public int getWglAudit() {
        return wglAudit;
    }

    public int getAuditSuccess() {
        return auditSuccess;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setMgrAudit(int mgrAudit) {
        this.mgrAudit = mgrAudit;
    }

    public void setWglAudit(int wglAudit) {
        this.wglAudit = wglAudit;
    }

    /**
     * Accepts any int; nothing here ties it to the other two audit values.
     */
    public void setAuditSuccess(int auditSuccess) {
        this.auditSuccess = auditSuccess;
    }
}
