/*
 * Read-only view of one work group's name, creation time and worker count, each kept as a string.
 */
package com.ralmetro.atg.bean;

/**
 * A work group that can be chosen.
 */
public class SelectGroupinfo {

    private String groupName;
    private String createTime;
    /**
     * The count is a string, so callers must parse it before doing arithmetic.
     */
    private String workerCount;

    public String getGroupName() {
        return groupName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getWorkerCount() {
        return workerCount;
    }
}
