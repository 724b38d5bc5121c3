/*
 * Combines a long project id, string filters and sort key, and int paging values; every field is
 * written by its own setter, unset strings stay null and unset numbers stay 0.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the project file list.
 */
public class FileListParams {

    private long projId;
    private String name;
    private String parentId;
    private String type;
    private String orderBy;
    /**
     * Paging here is int-typed, unlike the String paging fields of several sibling request bodies.
     */
    private int currentPage;
    private int pageSize;

    public void setProjId(long projId) {
        this.projId = projId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
