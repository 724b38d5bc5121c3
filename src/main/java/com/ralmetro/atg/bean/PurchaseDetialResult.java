/*
 * Holds an approval's fields, dates, assignee, remarks, images and its PurchaseDetail lines. It
 * implements Serializable, and serializing it also serializes details, so PurchaseDetail must
 * itself be serializable or writing it throws NotSerializableException.
 */
package com.ralmetro.atg.bean;

import com.ralmetro.atg.params.PurchaseDetail;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Details of a purchase or order approval, passed on for re-submission.
 */
public class PurchaseDetialResult implements Serializable {

    private String type;
    private String title;
    private String companyName;
    private String purchaseDate;
    private String orderDate;
    private String assignee;
    private String remarks;
    private String images;
    /**
     * getDetails returns the list itself, so editing lines for re-submission changes this object
     * directly.
     */
    private ArrayList<PurchaseDetail> details;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getImages() {
        return images;
    }

    public ArrayList<PurchaseDetail> getDetails() {
        return details;
    }
}
