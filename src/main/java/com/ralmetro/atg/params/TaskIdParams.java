/*
 * Carries one task id string, null until setTaskId runs.
 */
package com.ralmetro.atg.params;

/**
 * Request body naming one task by id.
 */
public class TaskIdParams {

    private String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
