/*
 * Holder for a worker group ID and a salary month, both kept as Strings, with plain accessors.
 */
package com.ralmetro.atg.params;

public class SalaryDetailParams {

    private String workerGroupId;
    private String salaryMonth;

    public String getWorkerGroupId() {
        return workerGroupId;
    }

    public void setWorkerGroupId(String workerGroupId) {
        this.workerGroupId = workerGroupId;
    }

    public String getSalaryMonth() {
        return salaryMonth;
    }

    public void setSalaryMonth(String salaryMonth) {
        this.salaryMonth = salaryMonth;
    }
}
