/*
 * Names a project by int id and pages through its members with string page values; unset strings
 * stay null and an unset projId stays 0.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the project member list.
 */
public class GetMembersParams {

    private int projId;
    private String currentPage;
    private String pageSize;

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
