/*
 * Collects the paging parameters for a worker group's salary request. It has setters only, so the
 * values leave this object only through reflection such as serialization.
 */
package com.ralmetro.atg.bean;

/**
 * Request params for the team leader salary list of one worker group, paged.
 */
public class BzLggzInfo {

    private String workerGroupId;
    /**
     * currentPage is an int while pageSize is a String, so the two are sent in different forms.
     */
    private int currentPage;
    private String pageSize;

    public void setWorkerGroupId(String workerGroupId) {
        this.workerGroupId = workerGroupId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
