/*
 * Request body for a filtered, paged project list. Every field is a String, paging included, so
 * page numbers go as text such as "1", and unset fields stay null.
 */
package com.ralmetro.atg.dao;

/**
 * Request body for the project list, filtered by status, organisation and name.
 */
public class NewProjectListParams {

    private String status;
    private String currentPage;
    private String pageSize;
    private String organid;
    private String name;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrganid(String organid) {
        this.organid = organid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
