/*
 * Gathers an order's project, company, assignee, date, remarks and images with a list of
 * PurchaseDetail lines and a PurchaseFlowInfo, the same two types PurchaseSaveParams uses.
 */
package com.ralmetro.atg.params;

import java.util.ArrayList;

/**
 * Request body for saving an order with its details and approval flow.
 */
public class OrderSaveParams {

    private String projId;
    private String companyName;
    /**
     * This assignee string sits beside the one inside flowInfo; the two are set independently and
     * nothing here keeps them equal.
     */
    private String assignee;
    private String orderDate;
    /**
     * setDetails and setFlowInfo store the caller's objects themselves, so later changes to them
     * show in this request.
     */
    private ArrayList<PurchaseDetail> details;
    private String remarks;
    private String images;
    private PurchaseFlowInfo flowInfo;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setDetails(ArrayList<PurchaseDetail> details) {
        this.details = details;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setFlowInfo(PurchaseFlowInfo flowInfo) {
        this.flowInfo = flowInfo;
    }
}
