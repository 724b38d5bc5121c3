/*
 * A list node that can hold sub-projects of the same type in subList, so a list forms a tree.
 * Visiting every project means recursing into subList, which may be null.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * One project in a project list, with its sub-projects.
 */
public class ProjectListInfoBean {

    private String id;
    private String projId;
    private String code;
    private String name;
    private String headImg;
    private String startDate;
    private String endDate;
    private String manager;
    /**
     * groupId is a long and reads 0 when absent, unlike the String fields, which read null.
     */
    private long groupId;
    /**
     * addType is a String, so compare it with equals.
     */
    private String addType;
    private List<ProjectListInfoBean> subList;

    public String getId() {
        return id;
    }

    public String getProjId() {
        return projId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getManager() {
        return manager;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getAddType() {
        return addType;
    }

    public List<ProjectListInfoBean> getSubList() {
        return subList;
    }
}
