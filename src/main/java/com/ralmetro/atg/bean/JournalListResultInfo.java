/*
 * Read-only journal row with no setters. The ids, the date and the images all stay as strings.
 */
package com.ralmetro.atg.bean;

/**
 * One work journal entry of the journal list: author, time, text and "|"-separated images.
 */
public class JournalListResultInfo {
    private String id;
    private String userId;
    private String name;
    /**
     * The date is text, so sorting entries by time needs parsing.
     */
    private String createDate;
    private String position;
    private String remarks;
    private String headImg;
    /**
     * Images are packed into one string and must be split before display.
     */
    private String images;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPosition() {
        return position;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getImages() {
        return images;
    }
}
