/*
 * Holds the assignee's name and id and a single ccUserIds string for the copied users; one
 * instance is attached to an order or purchase through setFlowInfo.
 */
package com.ralmetro.atg.params;

/**
 * Approval flow of a purchase or order: assignee and copied users.
 */
public class PurchaseFlowInfo {

    private String assignee;
    private String assigneeId;
    private String ccUserIds;

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setCcUserIds(String ccUserIds) {
        this.ccUserIds = ccUserIds;
    }
}
