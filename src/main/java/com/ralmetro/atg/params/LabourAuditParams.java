/*
 * Holder for an audit status, a failure remark and an array of String IDs, all plain fields.
 */
package com.ralmetro.atg.params;

public class LabourAuditParams {

    private String auditStatus;
    private String failedRemarks;
    private String[] idList;

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getFailedRemarks() {
        return failedRemarks;
    }

    public void setFailedRemarks(String failedRemarks) {
        this.failedRemarks = failedRemarks;
    }

    public String[] getIdList() {
        return idList;
    }

    /**
     * The array itself is stored rather than a copy, so the caller's later writes to it show
     * through getIdList.
     */
    public void setIdList(String[] idList) {
        this.idList = idList;
    }
}
