/*
 * Carries the approval instance id and the paging values for the comment list; page number and
 * size are strings the caller formats, and unset fields stay null.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the comment list of an approval process.
 */
public class CommentListParams {

    private String procInstId;
    private String currentPage;
    private String pageSize;

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
