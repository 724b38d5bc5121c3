/*
 * One plan row, with an int id and days, and the status and dates as strings.
 */
package com.ralmetro.atg.bean;

/**
 * One plan of the plan list.
 */
public class PlanListResultInfo {
    private int id;
    private String title;
    private String status;
    /**
     * days is an int, so it reads 0 when the reply omits it, the same as a real zero.
     */
    private int days;
    /**
     * startDate and endDate are kept as the received text.
     */
    private String startDate;
    private String endDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public int getDays() {
        return days;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
