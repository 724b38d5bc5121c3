package com.ralmetro.atg.bean;

/**
 * One temporary wage record.
 */
public class Shiftinfo {

    private long id;

    public long getId() {
        return id;
    }
}
