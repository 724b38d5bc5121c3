/*
 * Gathers a purchase's project, title, type, date, remarks and images with PurchaseDetail lines
 * and a PurchaseFlowInfo, matching OrderSaveParams except for title, type and purchaseDate in
 * place of companyName, assignee and orderDate.
 */
package com.ralmetro.atg.params;

import java.util.ArrayList;

/**
 * Request body for saving a purchase with its details and approval flow.
 */
public class PurchaseSaveParams {

    private String projId;
    private String title;
    private String type;
    private String purchaseDate;
    /**
     * The list and the flow object are stored as given, not copied, so the caller and this request
     * share them.
     */
    private ArrayList<PurchaseDetail> details;
    private String remarks;
    private String images;
    private PurchaseFlowInfo flowInfo;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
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
