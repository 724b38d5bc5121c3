/*
 * Filters a worker group's labour list by flag, worker name and workerStatus, with string paging;
 * all six fields are written by independent setters and none is read back here.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the labour confirm list.
 */
public class LabourConfirmParams {

    private String workerGroupId;
    private String flag;
    private String currentPage;
    private String pageSize;
    private String workerName;
    /**
     * The only int field here, so it reads 0, not null, when never set.
     */
    private int workerStatus;

    public void setWorkerGroupId(String workerGroupId) {
        this.workerGroupId = workerGroupId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setWorkerStatus(int workerStatus) {
        this.workerStatus = workerStatus;
    }
}
