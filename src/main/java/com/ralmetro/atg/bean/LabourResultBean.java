/*
 * Adds a LabourResult payload to what CommonResultBean already carries; result stays null until it
 * is set.
 */
package com.ralmetro.atg.bean;

public class LabourResultBean extends CommonResultBean{
    private LabourResult result;

    public LabourResult getResult() {
        return result;
    }

    public void setResult(LabourResult result) {
        this.result = result;
    }
}
