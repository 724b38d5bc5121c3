/*
 * Updates a member named by int id with a name, position and appRoleId; the three strings stay
 * null and the id 0 when unset.
 */
package com.ralmetro.atg.params;

/**
 * Request body for updating a project member.
 */
public class UpdateMemberParams {

    private int id;
    private String name;
    private String position;
    private String appRoleId;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAppRoleId(String appRoleId) {
        this.appRoleId = appRoleId;
    }
}
