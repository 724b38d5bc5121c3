/*
 * Read-only view of one comment. Every field is a string with no setter, so values are shown
 * exactly as they arrived.
 */
package com.ralmetro.atg.bean;

/**
 * One comment: author, position, avatar, time, text and "|"-separated image paths.
 */
public class CommentListResultInfo {

    private String userName;
    private String position;
    private String headImg;
    private String createDate;
    private String content;
    private String remarks;
    /**
     * All image paths are packed into one string. A caller must split it on the separator before
     * use.
     */
    private String images;

    public String getUserName() {
        return userName;
    }

    public String getPosition() {
        return position;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getImages() {
        return images;
    }
}
