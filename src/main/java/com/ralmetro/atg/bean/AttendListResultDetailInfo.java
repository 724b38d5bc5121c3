/*
 * Holds one clock-in record of name, time, address and head image url, all kept as strings and
 * read only through getters.
 */
package com.ralmetro.atg.bean;

/**
 * One clock-in record: who clocked in, when and where.
 */
public class AttendListResultDetailInfo {

    private String name;
    private String createDate;
    private String address;
    private String headImg;

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAddress() {
        return address;
    }

    public String getHeadImg() {
        return headImg;
    }
}
