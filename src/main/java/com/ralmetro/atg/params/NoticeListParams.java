/*
 * Filters notices by ids, project and type and pages them; all five fields are strings, so even
 * the paging values are held as text and stay null if unset.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of notices.
 */
public class NoticeListParams {

    private String ids;
    private String projId;
    private String type;
    private String currentPage;
    private String pageSize;

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
