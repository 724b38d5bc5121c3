/*
 * Extends CommonResultBean with a LabourGroupResult payload, which is null until setResult is
 * called.
 */
package com.ralmetro.atg.bean;

public class LabourGroupResultBean extends CommonResultBean {
    private LabourGroupResult result;

    public LabourGroupResult getResult() {
        return result;
    }

    public void setResult(LabourGroupResult result) {
        this.result = result;
    }
}
