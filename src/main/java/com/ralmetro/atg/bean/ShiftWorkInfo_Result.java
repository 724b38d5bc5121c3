package com.ralmetro.atg.bean;

/**
 * Reply to the temporary wage detail request.
 */
public class ShiftWorkInfo_Result extends CommonResultBean {

    private SalaryPayInfo salaryPayInfo;

    public SalaryPayInfo getSalaryPayInfo() {
        return salaryPayInfo;
    }
}
