/*
 * Adds a LabourDetailResult payload to the fields inherited from CommonResultBean; result stays
 * null until set.
 */
package com.ralmetro.atg.bean;

public class LabourDetialBean extends CommonResultBean {
    private LabourDetailResult result;

    public LabourDetailResult getResult() {
        return result;
    }

    public void setResult(LabourDetailResult result) {
        this.result = result;
    }
}
