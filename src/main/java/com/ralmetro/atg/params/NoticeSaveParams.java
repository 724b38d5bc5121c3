/*
 * Holds a notice's id, project id, remarks, title and images as five strings, each set separately
 * and null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for saving a notice.
 */
public class NoticeSaveParams {

    private String id;
    private String projId;
    private String remarks;
    private String title;
    private String images;

    public void setId(String id) {
        this.id = id;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
