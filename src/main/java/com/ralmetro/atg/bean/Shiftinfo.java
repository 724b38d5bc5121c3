/*
 * Read-only record of one wage draw: a long id, then worker name, amount and date as strings.
 */
package com.ralmetro.atg.bean;

/**
 * One temporary wage record: who drew how much, and when.
 */
public class Shiftinfo {

    private long id;
    private String workerName;
    /**
     * The amount is a string, so callers parse it before summing; this class checks no number
     * format.
     */
    private String payMoney;
    private String payDate;

    public long getId() {
        return id;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayDate() {
        return payDate;
    }
}
