/*
 * Serializable record of one month on a worker's pay sheet, holding that month's figures beside
 * running totals. unitSalary and salaryMonth are strings, while the amounts are boxed Doubles, so
 * any amount may be null when absent and must be checked before arithmetic.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * @description:工资单中每月具体的工资情况
 */
public class LabourSalarylistinfo implements Serializable {
    /**
     * 该月工资标准-手机端
     */
    private String unitSalary;
    /**
     * 该月总工时
     */
    private Double workHour;
    /**
     * 累计工天
     */
    private Double workShifts;
    /**
     * 累计应发工资
     */
    private Double totalSalary;
    /**
     * 累计实发工资
     */
    private Double totalPaid;
    /**
     * 本月应发工资
     */
    private Double monthSalary;
    /**
     * 本月实发工资
     */
    private Double monthPaid;
    /**
     * 工资月份
     */
    private String salaryMonth;

    /**
     * Returns the string exactly as it was set, with no numeric parsing.
     */
    public String getUnitSalary() {
        return unitSalary;
    }

    public Double getWorkHour() {
        return workHour;
    }

    public Double getWorkShifts() {
        return workShifts;
    }

    /**
     * Running total carried on this month's row; nothing here adds monthSalary to it, so it holds
     * exactly what the caller set.
     */
    public Double getTotalSalary() {
        return totalSalary;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public Double getMonthSalary() {
        return monthSalary;
    }

    public Double getMonthPaid() {
        return monthPaid;
    }

    /**
     * Month label as a string, in whatever format the caller supplied.
     */
    public String getSalaryMonth() {
        return salaryMonth;
    }

    public void setUnitSalary(String unitSalary) {
        this.unitSalary = unitSalary;
    }

    public void setWorkHour(Double workHour) {
        this.workHour = workHour;
    }

    public void setWorkShifts(Double workShifts) {
        this.workShifts = workShifts;
    }

    public void setTotalSalary(Double totalSalary) {
        this.totalSalary = totalSalary;
    }

    public void setTotalPaid(Double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public void setMonthSalary(Double monthSalary) {
        this.monthSalary = monthSalary;
    }

    public void setMonthPaid(Double monthPaid) {
        this.monthPaid = monthPaid;
    }

    public void setSalaryMonth(String salaryMonth) {
        this.salaryMonth = salaryMonth;
    }
}
