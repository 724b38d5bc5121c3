/*
 * One list row of a notice, holding author fields, title, remarks, createDate, readNum, commentNum
 * and readFlag. It implements Serializable, and since every field is a String, an instance can be
 * serialized whole.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * One notice of the notice list with its read and comment counts.
 */
public class NoticeListResultInfo implements Serializable {
    private String id;
    private String name;
    private String position;
    private String headImg;
    private String title;
    private String remarks;
    private String createDate;
    /**
     * readNum and commentNum are strings, so arithmetic needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String readNum;
    private String commentNum;
    /**
     * readFlag is a String whose values are not defined here, so compare it with equals.
     */
    private String readFlag;

    public String getId() {
        return id;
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

    public String getCreateDate() {
        return createDate;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getReadFlag() {
        return readFlag;
    }
}
