/*
 * Filters tasks by int status, model, taskType and project, by two arrays of assignee and creator
 * ids, and pages the result; all ints read 0 when unset.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a filtered page of tasks.
 */
public class TaskListParams {

    private int status;
    private int model;
    private int taskType;
    private int projId;
    /**
     * Both array setters keep the caller's array itself, so writing into that array later changes
     * this request too.
     */
    private String[] assigneeIdList;
    private String[] createIdList;
    private int currentPage;
    private int pageSize;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public void setAssigneeIdList(String[] assigneeIdList) {
        this.assigneeIdList = assigneeIdList;
    }

    public void setCreateIdList(String[] createIdList) {
        this.createIdList = createIdList;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
