/*
 * Holds the project id, remarks text and images as three independent string fields that stay null
 * until their setters run.
 */
package com.ralmetro.atg.params;

/**
 * Request body for saving a journal record.
 */
public class JournalSaveParams {

    private String projId;
    private String remarks;
    private String images;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
