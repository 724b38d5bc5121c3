/*
 * Pairs a task id with its new status, both as strings that stay null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for changing a task's status.
 */
public class TaskStatusParams {

    private String taskId;
    private String status;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
