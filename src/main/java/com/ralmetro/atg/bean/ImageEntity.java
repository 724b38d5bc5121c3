/*
 * Mutable holder of a single picture path. The path is not checked, so a null or a missing file
 * passes through.
 */
package com.ralmetro.atg.bean;

/**
 * One picture shown in an image box, given by its file path.
 */
public class ImageEntity {

    private String picFilePath;

    public String getPicFilePath() {
        return picFilePath;
    }

    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }
}
