/*
 * Holds a count date string, a statisType and int paging; every int reads 0 when its setter is not
 * called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of past attendance statistics.
 */
public class PastDayDetailsPramas {

    /**
     * countDate is kept as a string, so no date format is checked here.
     */
    private String countDate;
    private int currentPage;
    private int statisType;
    private int pageSize;

    public void setCountDate(String countDate) {
        this.countDate = countDate;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setStatisType(int statisType) {
        this.statisType = statisType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
