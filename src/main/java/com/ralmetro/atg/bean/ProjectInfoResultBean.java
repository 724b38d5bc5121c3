/*
 * Wraps a ProjectInfoBean that is reached through getResult and is null until the reply is filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the project information request.
 */
public class ProjectInfoResultBean extends CommonResultBean {

    private ProjectInfoBean result;

    public ProjectInfoBean getResult() {
        return result;
    }
}
