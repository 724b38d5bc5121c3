/*
 * Read-only clock-in entry that holds time, checkTime and checkStatus as strings. None is parsed
 * here, so any time comparison needs conversion by the caller.
 */
package com.ralmetro.atg.bean.persionbean;

/**
 * One clock-in of a worker's day: the punch time, the sign-in time and the check status text.
 */
public class AccountTime {

    private String time;
    private String checkTime;
    private String checkStatus;

    public String getTime() {
        return time;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckStatus() {
        return checkStatus;
    }
}
