/*
 * Pairs a project id with its new status, both strings; projId is a String here but an int in
 * ProjectIdParams.
 */
package com.ralmetro.atg.params;

/**
 * Request body for changing a project's status.
 */
public class ProjectStatusChangeParams {

    private String projId;
    private String status;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
