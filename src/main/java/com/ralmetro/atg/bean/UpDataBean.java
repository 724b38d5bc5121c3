/*
 * Wraps an UpDataInfo as the result; getResult returns it directly, and it is null until set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply carrying the stored details of a participating unit for editing.
 */
public class UpDataBean extends CommonResultBean {

    private UpDataInfo result;

    public UpDataInfo getResult() {
        return result;
    }
}
