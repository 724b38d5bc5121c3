/*
 * Describes the current project. It implements Serializable, and with only int and String fields
 * an instance can be serialized whole.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * The current project: name, code, id, status, reporting city and manager id.
 */
public class ProjInfo implements Serializable {
    /**
     * projId and status are ints, so they read 0 when absent, while managerId is a String and is
     * null when absent.
     */
    private int projId;
    private String name;
    private String code;
    private int status;
    private String reportCity;
    private String managerId;

    public int getProjId() {
        return projId;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getReportCity() {
        return reportCity;
    }

    public String getManagerId() {
        return managerId;
    }
}
