/*
 * Adds one GroupSalaryResult payload to the fields inherited from CommonResultBean.
 */
package com.ralmetro.atg.bean;

public class GroupSalaryBean extends CommonResultBean {
    private GroupSalaryResult result;

    public GroupSalaryResult getResult() {
        return result;
    }

    public void setResult(GroupSalaryResult result) {
        this.result = result;
    }
}
