/*
 * Holds a project id, an ids value and paging values, all strings that stay null until their
 * setters run.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of journal records.
 */
public class JournalListParams {

    private String projId;
    /**
     * ids is held as one string, not as a list or array.
     */
    private String ids;
    private String currentPage;
    private String pageSize;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
