/*
 * Holds a single fileUrl string for an uploaded image; it stays null until setFileUrl is called.
 */
package com.ralmetro.atg.bean;

public class UploadImgInfoBean {

    String fileUrl;



    public UploadImgInfoBean() {
    }


    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
