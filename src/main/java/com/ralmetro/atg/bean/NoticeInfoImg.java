/*
 * Keeps only the head image per reader, so there is no name or id to tell readers apart.
 */
package com.ralmetro.atg.bean;

/**
 * A reader of a notice, shown by head image.
 */
public class NoticeInfoImg {
    private String headImg;

    public String getHeadImg() {
        return headImg;
    }
}
