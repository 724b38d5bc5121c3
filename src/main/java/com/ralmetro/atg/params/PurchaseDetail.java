/*
 * Serves as one line of a purchase or order: OrderSaveParams and PurchaseSaveParams both keep
 * lists of it. Implementing Serializable with only String fields lets an instance go through Java
 * serialization whole.
 */
package com.ralmetro.atg.params;

import java.io.Serializable;

/**
 * One purchase or order detail line, sent in requests and read back from details.
 */
public class PurchaseDetail implements Serializable {

    private String name;
    private String spec;
    private String unit;
    /**
     * num and totalPrice have setters but no getters here, while numf and totalPricef have getters
     * but no setters, so nothing in this class fills the latter pair.
     */
    private String num;
    private String totalPrice;
    private String numf;
    private String totalPricef;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getNumf() {
        return numf;
    }

    public String getTotalPricef() {
        return totalPricef;
    }
}
