/*
 * Read-only worker row with a long workerId plus name, group and job strings.
 */
package com.ralmetro.atg.bean;

/**
 * One worker row of the temporary wage worker list.
 */
public class WorkerInfo {

    /**
     * A long that defaults to 0 when not set, so a 0 here cannot be told apart from a missing id.
     */
    private long workerId;
    private String workerName;
    private String groupName;
    private String job;

    public long getWorkerId() {
        return workerId;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getJob() {
        return job;
    }
}
