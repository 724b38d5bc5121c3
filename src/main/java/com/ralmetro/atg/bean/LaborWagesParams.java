/*
 * Setter-only request holder; nothing in the class reads the fields back.
 */
package com.ralmetro.atg.bean;

/**
 * Request body for the paged list of group leader salary payments.
 */
public class LaborWagesParams {
    private int projId;
    /**
     * currentPage is an int but pageSize is a string, so the two are set with different types.
     */
    private int currentPage;
    private String pageSize;
    private String status;

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
