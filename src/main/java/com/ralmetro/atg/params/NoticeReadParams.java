/*
 * Names a notice by string id, filters its read records by readFlag and pages them with int values
 * that default to 0.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of a notice's read records.
 */
public class NoticeReadParams {

    private String id;
    private String readFlag;
    private int currentPage;
    private int pageSize;

    public void setId(String id) {
        this.id = id;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
