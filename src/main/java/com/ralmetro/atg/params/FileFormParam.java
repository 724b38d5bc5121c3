/*
 * Holds a user id, project id and parent id as strings plus an int type, each written by its own
 * setter; no getters exist here, so nothing in this class reads them back.
 */
package com.ralmetro.atg.params;

/**
 * Form data sent with a project file upload.
 */
public class FileFormParam {

    private String userId;
    private String projId;
    private String parentId;
    private int type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
