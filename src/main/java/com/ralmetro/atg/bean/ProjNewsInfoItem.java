/*
 * One thread entry with a long id, title, createDates, msgTemplet and the project, person and
 * company names involved.
 */
package com.ralmetro.atg.bean;

/**
 * One entry of a project message thread: join requests and project leader changes.
 */
public class ProjNewsInfoItem {

    /**
     * id is a long, so it reads 0 if absent, whereas the String fields read null.
     */
    private long id;
    private String title;
    private String createDates;
    /**
     * msgTemplet is a String, so compare it with equals, not ==.
     */
    private String msgTemplet;
    private String projName;
    private String toName;
    private String createName;
    private String reProjCode;
    private String companyName;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateDates() {
        return createDates;
    }

    public String getMsgTemplet() {
        return msgTemplet;
    }

    public String getProjName() {
        return projName;
    }

    public String getToName() {
        return toName;
    }

    public String getCreateName() {
        return createName;
    }

    public String getReProjCode() {
        return reProjCode;
    }

    public String getCompanyName() {
        return companyName;
    }
}
