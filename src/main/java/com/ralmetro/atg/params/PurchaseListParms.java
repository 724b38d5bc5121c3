/*
 * Filters purchases by type and project and pages them, all as strings that stay null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of purchases.
 */
public class PurchaseListParms {

    private String type;
    private String currentPage;
    private String projId;
    private String pageSize;

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
