/*
 * Wraps a ProjectDetailResult that is reached through getResult and is null until the reply is
 * filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the project detail request.
 */
public class ProjectDetailResultBean extends CommonResultBean {

    private ProjectDetailResult result;

    public ProjectDetailResult getResult() {
        return result;
    }
}
