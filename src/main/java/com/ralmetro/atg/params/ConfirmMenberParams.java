/*
 * Carries the project, the user and a join status as strings; joinStatus is stored as given, with
 * no check of its value.
 */
package com.ralmetro.atg.params;

/**
 * Request body to approve a member joining a project.
 */
public class ConfirmMenberParams {

    private String projId;
    private String userId;
    private String joinStatus;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }
}
