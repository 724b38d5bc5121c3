/*
 * Read-only feed entry with a title, task type, creation date, user name, remarks and task id.
 * noData lets one list hold the empty-feed placeholder as the same type.
 */
package com.ralmetro.atg.bean;

/**
 * One entry of the work platform's task feed; noData marks the placeholder for an empty feed.
 */
public class TravelingEntity {

    private String title;
    private String taskType;
    private String createDate;
    private String userName;
    private String remarks;
    private String taskId;
    /**
     * Defaults to false, so every entry counts as real data unless noData was set true when the
     * object was filled.
     */
    private boolean noData;

    public String getTitle() {
        return title;
    }

    public String getTaskType() {
        return taskType;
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

    public String getTaskId() {
        return taskId;
    }

    public boolean isNoData() {
        return noData;
    }
}
