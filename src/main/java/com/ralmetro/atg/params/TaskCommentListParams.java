/*
 * Names a task by string id and pages its comments, with page values held as strings that stay
 * null if unset.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of comments on a task.
 */
public class TaskCommentListParams {

    private String taskId;
    private String currentPage;
    private String pageSize;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
