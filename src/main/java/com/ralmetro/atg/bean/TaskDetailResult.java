/*
 * Read-only detail record that holds the creator, the assigned person, dates, position, remarks,
 * status and images, all as strings. It is Serializable, so a whole detail can be written out and
 * read back.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * Details of a task, quality or safety item.
 */
public class TaskDetailResult implements Serializable {

    private String id;
    /**
     * Status is a string here, while TaskListResultInfo keeps it as an int, so convert one side
     * before comparing them.
     */
    private String status;
    private String createBy;
    private String createDate;
    private String userName;
    private String remarks;
    /**
     * These three fields describe the assigned person and are kept apart from createBy, userName
     * and headImg above.
     */
    private String assignee;
    private String assigneeId;
    private String assigneeHeadImg;
    private String headImg;
    private String endDate;
    private String position;
    /**
     * One string, not a list, so any splitting into separate pictures is left to the caller.
     */
    private String images;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public String getAssigneeHeadImg() {
        return assigneeHeadImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPosition() {
        return position;
    }

    public String getImages() {
        return images;
    }
}
