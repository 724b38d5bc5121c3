/*
 * Names a folder by string id and adds a name filter, a sort key and int paging; all are
 * independent setters, with null and 0 as the unset values.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the file list of a folder.
 */
public class FolderListParams {

    private String folderId;
    private String name;
    private String orderBy;
    private int currentPage;
    private int pageSize;

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setName(String name) {
        this.name = name;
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
