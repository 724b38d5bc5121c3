/*
 * Serializable pair of counts for the worker home view; both are primitive ints that default to 0,
 * so an unfilled instance reports zero rather than missing.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * 类，用于表示工人主页相关信息
 */
public class LabourHomeinfo implements Serializable {
    private int workerCount;//在册人数
    private int salaryCount;//未发薪工人数

    public int getWorkerCount() {
        return workerCount;
    }

    public void setWorkerCount(int workerCount) {
        this.workerCount = workerCount;
    }

    public int getSalaryCount() {
        return salaryCount;
    }

    public void setSalaryCount(int salaryCount) {
        this.salaryCount = salaryCount;
    }
}
