/*
 * Keeps only status, as a String. It implements Serializable, and with one String field it
 * serializes whole.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * Project details returned with a task, quality, safety or journal screen.
 */
public class ProjectDetailResult implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }
}
