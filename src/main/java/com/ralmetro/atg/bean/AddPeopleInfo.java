/*
 * Mutable holder pairing a group id with a kId value, both kept as strings and read or written
 * through plain getters and setters.
 */
package com.ralmetro.atg.bean;

public class AddPeopleInfo {

    private String groupId;
    private String kId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getkId() {
        return kId;
    }

    public void setkId(String kId) {
        this.kId = kId;
    }
}
