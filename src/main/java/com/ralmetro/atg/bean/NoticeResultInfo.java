/*
 * Full detail of one notice: author fields, title, remarks, images, createDate, the comment, read
 * and unread counts as strings, and noticeLogs, the readers shown as head images.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Detail of one notice: author, text, images, counts and readers.
 */
public class NoticeResultInfo {
    private String id;
    private String userId;
    private String name;
    private String position;
    private String headImg;
    private String title;
    private String remarks;
    /**
     * images is a single string, and this class does not split it.
     */
    private String images;
    private String createDate;
    /**
     * commentNum, readNum and unReadNum are strings and are null when absent, so parse them before
     * arithmetic.
     */
    private String commentNum;
    private String readNum;
    private String unReadNum;
    /**
     * noticeLogs holds one NoticeInfoImg per reader. getNoticeLogs returns the list itself, so a
     * caller that changes it changes this object.
     */
    private ArrayList<NoticeInfoImg> noticeLogs;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getTitle() {
        return title;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getImages() {
        return images;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public ArrayList<NoticeInfoImg> getNoticeLogs() {
        return noticeLogs;
    }
}
