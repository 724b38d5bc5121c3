/*
 * Holds a member as received, plus sortLetter and the check and exit flags. Because it has
 * setters, unlike most beans here, instances can also be built or edited locally. It implements
 * Serializable and has only String and boolean fields, so a member, or an ArrayList of them, can
 * be serialized whole.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * A project member or contact, with its sort letter and selection state.
 */
public class ProjectMemberInfo implements Serializable {

    private String id;
    private String userId;
    private String name;
    private String mobile;
    private String headImg;
    private String position;
    /**
     * userType and joinStatus have getters only, so they keep the received values.
     */
    private String userType;
    private String joinStatus;
    private String workerGroupId;
    /**
     * sortLetter is a String, so sorting by it uses String.compareTo. That comparison is
     * case-sensitive and puts "Z" before "a".
     */
    private String sortLetter;
    /**
     * check and exit default to false, so a member starts unchecked and not marked exit.
     */
    private boolean check;
    private boolean exit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUserType() {
        return userType;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public String getWorkerGroupId() {
        return workerGroupId;
    }

    public void setWorkerGroupId(String workerGroupId) {
        this.workerGroupId = workerGroupId;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isExit() {
        return exit;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }
}
