/*
 * Serializable holder of six strings about who started an item and when: an id, a head value, the
 * person's name, a release time, a title and an end time. Each is set and read on its own with no
 * validation.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 *   ChargeBean 发起人
 */
public class OriginateBean implements Serializable {

    private String chargeId;
    private String head;
    private String chargeMan;
    /**
     * Times are plain strings, so nothing checks their format or that releaseTime comes before
     * endTime.
     */
    private String releaseTime;
    private String title;
    private String endTime;

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getChargeMan() {
        return chargeMan;
    }

    public void setChargeMan(String chargeMan) {
        this.chargeMan = chargeMan;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Prints all six fields with each value in quotes, so a null field appears as 'null' in
     * quotes.
     */
    @Override
    public String toString() {
        return "ChargeBean{" +
                "chargeId='" + chargeId + '\'' +
                ", head='" + head + '\'' +
                ", chargeMan='" + chargeMan + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                ", title='" + title + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
