/*
 * Collects a stock-in record's date, supplier, remarks, images and amount together with its
 * material lines, each set separately.
 */
package com.ralmetro.atg.params;

import com.ralmetro.atg.bean.InRecordInfo;

import java.util.ArrayList;

/**
 * Request body for a stock-in record with its materials.
 */
public class InParams {

    private String occurDate;
    private String supplierId;
    private String supplier;
    private String remarks;
    private String images;
    /**
     * A double, so it reads 0.0 rather than null when setAmount is not called.
     */
    private double amount;
    /**
     * setMaterials keeps the caller's list object itself, so changes the caller makes to that list
     * afterwards are seen here too.
     */
    private ArrayList<InRecordInfo> materials;

    public void setOccurDate(String occurDate) {
        this.occurDate = occurDate;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setMaterials(ArrayList<InRecordInfo> materials) {
        this.materials = materials;
    }
}
