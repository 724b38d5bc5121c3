/*
 * Carries five independent counters for notices, tasks, safety, quality and approval items. Each
 * is a primitive int that defaults to 0 and is set on its own, and no total is kept, so a caller
 * that needs a sum must add them itself.
 */
package com.ralmetro.atg.bean;

public class NewsNumResult {
    private int noticeNum;
    private int taskNum;
    private int safeNum;
    private int qualityNum;
    private int approvalNum;

    public int getNoticeNum() {
        return noticeNum;
    }

    public void setNoticeNum(int noticeNum) {
        this.noticeNum = noticeNum;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getSafeNum() {
        return safeNum;
    }

    public void setSafeNum(int safeNum) {
        this.safeNum = safeNum;
    }

    public int getQualityNum() {
        return qualityNum;
    }

    public void setQualityNum(int qualityNum) {
        this.qualityNum = qualityNum;
    }

    public int getApprovalNum() {
        return approvalNum;
    }

    public void setApprovalNum(int approvalNum) {
        this.approvalNum = approvalNum;
    }
}
