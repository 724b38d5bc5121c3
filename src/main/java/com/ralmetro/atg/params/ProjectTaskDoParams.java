/*
 * Holds an int type and int paging values for pending tasks; each reads 0 when its setter is not
 * called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of the user's pending project tasks.
 */
public class ProjectTaskDoParams {

    private int type;
    private int pageSize;
    private int currentPage;

    public void setType(int type) {
        this.type = type;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
