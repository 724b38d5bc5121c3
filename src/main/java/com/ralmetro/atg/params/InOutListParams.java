/*
 * Holds string paging values and a cycle value; all three are strings and stay null until their
 * setters are called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the stock-in and stock-out lists.
 */
public class InOutListParams {

    private String currentPage;
    private String pageSize;
    private String cycle;

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }
}
