/*
 * One member row of the read list, with name, position, headImg, readDate and publisherFlag, all
 * as strings.
 */
package com.ralmetro.atg.bean;

/**
 * A member who read, or has not read, a notice.
 */
public class NoticeReadRecordInfo {
    private String userName;
    private String position;
    private String headImg;
    /**
     * readDate is kept as received text.
     */
    private String readDate;
    /**
     * publisherFlag is a String whose values are not set here, so compare it with equals.
     */
    private String publisherFlag;

    public String getUserName() {
        return userName;
    }

    public String getPosition() {
        return position;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getReadDate() {
        return readDate;
    }

    public String getPublisherFlag() {
        return publisherFlag;
    }
}
