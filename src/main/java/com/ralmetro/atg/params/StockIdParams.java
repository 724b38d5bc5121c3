/*
 * Names a stock item by string id and pages its records with int values that default to 0 when
 * unset.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of records of one stock item.
 */
public class StockIdParams {

    private String stockId;
    private int currentPage;
    private int pageSize;

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
