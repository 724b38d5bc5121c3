/*
 * Holds the project's int id and the applicant's name, mobile and position strings, each set by
 * its own setter; projId reads 0 if never set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for joining a project.
 */
public class JoinProjectParams {

    private int projId;
    private String name;
    private String mobile;
    private String position;

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
