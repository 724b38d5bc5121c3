/*
 * Holder for a String salary month and an int company ID. The company ID reads as 0 until it is
 * set.
 */
package com.ralmetro.atg.params;

public class SalaryMonth {
    String salaryMonth;
    int companyId;

    public String getSalaryMonth() {
        return salaryMonth;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setSalaryMonth(String salaryMonth) {
        this.salaryMonth = salaryMonth;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

}
