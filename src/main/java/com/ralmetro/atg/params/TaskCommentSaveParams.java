/*
 * Holds a task id, the comment text and images, three strings set independently and null until
 * set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for commenting on a task.
 */
public class TaskCommentSaveParams {

    private String taskId;
    private String remarks;
    private String images;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
