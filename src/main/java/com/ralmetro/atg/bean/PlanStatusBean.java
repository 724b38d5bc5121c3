/*
 * One record of a plan, with its author name and head image, createDate, remarks, images and
 * delayType, all as received strings.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * A start, completion or delay record of a plan, with "|"-separated images.
 */
public class PlanStatusBean implements Serializable {
    private String userName;
    private String headImg;
    private String createDate;
    private String remarks;
    /**
     * String.split takes a regular expression, so split images with split("\\|"). For
     * "a.jpg|b.jpg" that gives two names.
     */
    private String images;
    /**
     * delayType is a String and is null when absent.
     */
    private String delayType;

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getImages() {
        return images;
    }

    public String getDelayType() {
        return delayType;
    }
}
