/*
 * Filters projects by status and pages them, with all three values held as strings that stay null
 * if unset.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of projects.
 */
public class ProjectListParams {

    private String status;
    private String currentPage;
    private String pageSize;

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
