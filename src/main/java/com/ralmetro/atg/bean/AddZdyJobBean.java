/*
 * Adds an AddZdyJobInfo result to the common reply fields; it is read only through getResult.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to adding custom job types; the result tells which jobs failed.
 */
public class AddZdyJobBean extends CommonResultBean {

    private AddZdyJobInfo result;

    public AddZdyJobInfo getResult() {
        return result;
    }
}
