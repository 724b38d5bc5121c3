/*
 * Read-only shift record with four strings: inTime and inStatus for the clock-in, outTime and
 * outStatus for the clock-out. Nothing in it is parsed.
 */
package com.ralmetro.atg.bean.personmonth;

/**
 * One shift of a day: the clock-in and clock-out times and their statuses.
 */
public class MustTimeInfo {

    private String inTime;
    private String inStatus;
    private String outTime;
    private String outStatus;

    public String getInTime() {
        return inTime;
    }

    public String getInStatus() {
        return inStatus;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getOutStatus() {
        return outStatus;
    }
}
