/*
 * One message row with title, createDates, massage, msgNum and msgTemplet, all kept as received
 * strings.
 */
package com.ralmetro.atg.bean;

/**
 * One project message in the project news list.
 */
public class ProjNews {

    private String title;
    private String createDates;
    private String massage;
    /**
     * msgNum is a String, so a count needs Integer.parseInt, which throws NumberFormatException on
     * null.
     */
    private String msgNum;
    private String msgTemplet;

    public String getTitle() {
        return title;
    }

    public String getCreateDates() {
        return createDates;
    }

    public String getMassage() {
        return massage;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public String getMsgTemplet() {
        return msgTemplet;
    }
}
