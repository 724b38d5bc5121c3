/*
 * Read-only list row with an int id and status, plus creator, remarks, assignee and end date as
 * strings.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * One row of a task, quality or safety list; passed to the detail screens as an Intent extra.
 */
public class TaskListResultInfo implements Serializable {

    private int id;
    /**
     * Status is an int here but a string in TaskDetailResult, so code that moves between the list
     * and the detail must convert it.
     */
    private int status;
    private String createBy;
    private String remarks;
    private String assignee;
    /**
     * The end date is a string and is not parsed in this class.
     */
    private String endDate;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getEndDate() {
        return endDate;
    }
}
