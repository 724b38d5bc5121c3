/*
 * Carries one task's project, type, assignee, title, remarks, due date and images, each set
 * through a setter with no getters. projId is a long and taskType an int, both 0 until set, while
 * the strings start as null.
 */
package com.ralmetro.atg.params;

/**
 * Request body to add or change a task.
 */
public class AddTaskParams {

    private String id;
    /**
     * A long here, unlike the String or int projId of the other params classes, so callers convert
     * before setting it.
     */
    private long projId;
    private int taskType;
    private String assigneeId;
    private String assignee;
    private String title;
    private String remarks;
    private String endDate;
    /**
     * A single string for all images, so any joining of several is up to the caller.
     */
    private String images;

    public void setId(String id) {
        this.id = id;
    }

    public void setProjId(long projId) {
        this.projId = projId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
