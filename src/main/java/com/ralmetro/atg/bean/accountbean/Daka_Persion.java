/*
 * Holds one worker's punch record for a day as fields with getters only; nothing in the class sets
 * them, so their values come from the deserialised record, and being Serializable it can be put
 * into Intent extras or a Bundle.
 */
package com.ralmetro.atg.bean.accountbean;

import java.io.Serializable;

/**
 * One worker's clock-in record for a day; times is a comma-separated list of clock times.
 */
public class Daka_Persion implements Serializable {

    private int workerId;
    private int status;
    private String workerName;
    private String groupName;
    private String job;
    private String showFace;
    private String times;

    public int getWorkerId() {
        return workerId;
    }

    public int getStatus() {
        return status;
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

    public String getShowFace() {
        return showFace;
    }

    public String getTimes() {
        return times;
    }
}
