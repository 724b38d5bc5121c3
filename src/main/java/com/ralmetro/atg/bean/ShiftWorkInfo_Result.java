/*
 * Wraps a SalaryPayInfo as the reply result. Its getter is named getSalaryPayInfo, not getResult.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the worker pay info and the temporary wage detail requests: the result is the pay info.
 */
public class ShiftWorkInfo_Result extends CommonResultBean {

    private SalaryPayInfo result;

    public SalaryPayInfo getSalaryPayInfo() {
        return result;
    }
}
