/*
 * Carries the user id, file type and sub-directory as three strings sent beside an upload; each
 * stays null until its setter runs.
 */
package com.ralmetro.atg.params;

/**
 * Form data sent with an upload.
 */
public class FormParam {

    private String userId;
    private String fileType;
    private String subDir;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }
}
