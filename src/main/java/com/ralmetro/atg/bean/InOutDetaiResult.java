/*
 * Read-only detail payload of one stock movement. It mixes header fields (operator, date,
 * supplier, receiptor and amount) with the list of materials and a packed image string.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Details of one stock-in or stock-out: operator, date, amount, remarks, materials and images.
 */
public class InOutDetaiResult {

    private String headImg;
    private String operator;
    private String occurDate;
    private String supplier;
    private String receiptor;
    /**
     * The amount is text, not a number. Any sum over the materials must be parsed, and nothing
     * here checks it against this value.
     */
    private String amount;
    private String remarks;
    private ArrayList<InRecordInfo> materials;
    /**
     * All images are held in one string, which the caller must split.
     */
    private String images;

    public String getHeadImg() {
        return headImg;
    }

    public String getOperator() {
        return operator;
    }

    public String getOccurDate() {
        return occurDate;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getReceiptor() {
        return receiptor;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public ArrayList<InRecordInfo> getMaterials() {
        return materials;
    }

    public String getImages() {
        return images;
    }
}
