package com.ralmetro.atg.params;

import java.util.HashMap;
import java.util.List;

/**
 * Holder for a report ID, worker ID, a list of raw HashMaps and two boxed Double amounts. The
 * accessor names differ from the field names: getReportid, getWorkid, getMonthpaid and getList map
 * to reportId, workerId, monthPaid and paidList.
 */
public class SalaryConfirm {
    int reportId;
    List<HashMap> paidList;
    int workerId;
    /**
     * monthPaid and paidRate are boxed Doubles that start as null, so unboxing an unset value into
     * a double throws NullPointerException.
     */
    Double monthPaid;
    Double paidRate;
    public int getReportid(){
        return reportId;
    }
    public Double getPaidRate(){
        return paidRate;
    }
    public List<HashMap> getList(){
        return paidList;
    }
    public int getWorkid(){
        return workerId;
    }
    public Double getMonthpaid(){
        return monthPaid;
    }
    public void setReportid(int reportid) {
        reportId = reportid;
    }
    public void  setPaidRate( Double paidRate){
        this.paidRate = paidRate;
    }
    public void setList(List<HashMap> list) {
        paidList = list;
    }
    public void setWorkid(int workid) {
        this.workerId = workid;
    }
    public void setMonthpaid(Double monthpaid) {
        this.monthPaid = monthpaid;
    }

}
