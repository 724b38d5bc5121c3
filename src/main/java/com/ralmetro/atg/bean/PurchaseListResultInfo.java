/*
 * Serializable row describing one approval entry, stored as seven strings with getters and setters
 * and no validation. Two identifiers, procDefId and procInstId, are kept side by side; nothing
 * here chooses between them or requires either one, so code that opens an entry must pick
 * whichever is set.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class PurchaseListResultInfo implements Serializable {
    /**
     * Kept as a string, so dates are not parsed or ordered here, and sorting them as text works
     * only if the producer uses a fixed-width format.
     */
    private String createDate;    //审批日期
    private String headImg;    //头像
    private String startUserId;    //申请人id
    private String procDefName;    //审批名
    private String procDefId;    //正在进行的审批id
    private String statusRemark;    //状态
    private String procInstId;    //已完成的审批id

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getProcDefName() {
        return procDefName;
    }

    public void setProcDefName(String procDefName) {
        this.procDefName = procDefName;
    }

    public String getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(String startUserId) {
        this.startUserId = startUserId;
    }

    public String getProcDefId() {
        return procDefId;
    }

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public String getStatusRemark() {
        return statusRemark;
    }

    public void setStatusRemark(String statusRemark) {
        this.statusRemark = statusRemark;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }
}
