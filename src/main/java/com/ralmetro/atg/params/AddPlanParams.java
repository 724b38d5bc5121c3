/*
 * Carries a plan's id, project, title and date range as strings, each set through a setter with no
 * getters; nothing here checks that startDate comes before endDate or that any field is set.
 */
package com.ralmetro.atg.params;

/**
 * Request body to add or change a schedule plan.
 */
public class AddPlanParams {

    private String id;
    private String projId;
    private String title;
    private String startDate;
    private String endDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
