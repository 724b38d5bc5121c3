/*
 * Filters a project's plans by status and pages them; all four fields are strings that stay null
 * until their setters run.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of project plans.
 */
public class PlanListParams {

    private String projId;
    private String status;
    private String currentPage;
    private String pageSize;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
