/*
 * Wraps a LabourSalarylist payload. getResult returns that object itself, so changes made through
 * it show in this reply.
 */
package com.ralmetro.atg.bean;

/**
 * Reply with one worker's salary summary and monthly salaries.
 */
public class LabourSalaryResult extends CommonResultBean {
    private LabourSalarylist result;

    public LabourSalarylist getResult() {
        return result;
    }
}
