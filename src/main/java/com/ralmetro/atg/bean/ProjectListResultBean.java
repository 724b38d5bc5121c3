/*
 * Wraps a ProjectListResult that is reached through getResult and is null until filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to a project list request.
 */
public class ProjectListResultBean extends CommonResultBean {

    private ProjectListResult result;

    public ProjectListResult getResult() {
        return result;
    }
}
