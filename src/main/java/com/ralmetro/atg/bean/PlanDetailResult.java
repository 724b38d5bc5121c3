/*
 * Detail of one plan with planned and actual dates, status, two single PlanStatusBean records
 * (kgxx and wgxx) and a list of them in yqjlList. It implements Serializable, and every field is a
 * String, a PlanStatusBean or an ArrayList of them, all serializable, so the whole detail
 * serializes together.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detail of one plan: dates, status, start and completion records and delays.
 */
public class PlanDetailResult implements Serializable {
    private String id;
    private String userId;
    private String title;
    private String status;
    private String startDate;
    private String endDate;
    /**
     * actualStartDate and actualEndDate are separate from startDate and endDate, and they stay
     * null when the reply omits them.
     */
    private String actualStartDate;
    private String actualEndDate;
    /**
     * kgxx and wgxx may each be null when the reply omits them, so check before reading their
     * fields.
     */
    private PlanStatusBean kgxx;
    private PlanStatusBean wgxx;
    private ArrayList<PlanStatusBean> yqjlList;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getActualStartDate() {
        return actualStartDate;
    }

    public String getActualEndDate() {
        return actualEndDate;
    }

    public PlanStatusBean getKgxx() {
        return kgxx;
    }

    public PlanStatusBean getWgxx() {
        return wgxx;
    }

    public ArrayList<PlanStatusBean> getYqjlList() {
        return yqjlList;
    }
}
