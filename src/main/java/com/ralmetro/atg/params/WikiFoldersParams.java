/*
 * Holds only int paging values, each 0 until its setter is called; no folder or filter field
 * exists here.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of followed wiki folders.
 */
public class WikiFoldersParams {

    private int currentPage;
    private int pageSize;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
