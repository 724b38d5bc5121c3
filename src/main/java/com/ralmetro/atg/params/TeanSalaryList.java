/*
 * Holder for an int worker group ID and a String salary month.
 */
package com.ralmetro.atg.params;

public class TeanSalaryList {
    int workerGroupId;
    String salaryMonth;

    public int getWorkerGroupId() {
        return workerGroupId;
    }

    /**
     * getMonth and setMonth read and write the salaryMonth field, so the accessor name is shorter
     * than the field name.
     */
    public String getMonth() {
        return salaryMonth;
    }

    public void setWorkerGroupId(int workerGroupId) {
        this.workerGroupId = workerGroupId;
    }

    public void setMonth(String month) {
        this.salaryMonth = month;
    }

}
