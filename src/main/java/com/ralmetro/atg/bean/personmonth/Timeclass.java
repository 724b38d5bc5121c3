/*
 * Holds a time and status string pair set through its setters; the class has no getters.
 */
package com.ralmetro.atg.bean.personmonth;

/**
 * One clock entry of a day row: the time and its status.
 */
public class Timeclass {

    private String time;
    private String status;

    public void setTime(String time) {
        this.time = time;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
