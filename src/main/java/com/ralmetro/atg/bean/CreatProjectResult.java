/*
 * Being Serializable, a newly created project's ids and name can be written out as a whole. The
 * chat group id is a long, while the project id is an int.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * Ids and name of a project just created, with its chat group id.
 */
public class CreatProjectResult implements Serializable {

    private int projId;
    private long groupId;
    private String name;

    public int getProjId() {
        return projId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
