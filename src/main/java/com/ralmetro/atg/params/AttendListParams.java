/*
 * Carries the filters and paging for the attendance list, all as strings, including currentPage
 * and pageSize, which callers must format as numbers themselves. Every field starts null, and no
 * value is checked here.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the attendance list.
 */
public class AttendListParams {

    private String type;
    private String projId;
    private String userId;
    private String dateTime;
    private String isToday;
    private String currentPage;
    private String pageSize;

    public void setType(String type) {
        this.type = type;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * A string rather than a boolean; whatever the caller passes is kept unchanged.
     */
    public void setIsToday(String isToday) {
        this.isToday = isToday;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
