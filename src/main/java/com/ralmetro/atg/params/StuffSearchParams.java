/*
 * Holds a search keyword and int paging; the keyword stays null and the page values 0 until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of materials matching a keyword.
 */
public class StuffSearchParams {

    private String keyword;
    private int currentPage;
    private int pageSize;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
