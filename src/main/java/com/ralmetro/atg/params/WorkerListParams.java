/*
 * Filters a worker group's workers by name and status and pages them, with all five values as
 * strings; workerStatus is a String here but an int in LabourConfirmParams.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of workers in a group.
 */
public class WorkerListParams {

    private String currentPage;
    private String pageSize;
    private String workerGroupId;
    private String workerName;
    private String workerStatus;

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setWorkerGroupId(String workerGroupId) {
        this.workerGroupId = workerGroupId;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setWorkerStatus(String workerStatus) {
        this.workerStatus = workerStatus;
    }
}
