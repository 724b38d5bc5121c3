package com.ralmetro.atg.params;

import com.ralmetro.atg.activities.workplatform.labour.SuccessforInfo;

import java.util.List;

/**
 * Holder for a report ID, a status, a failure remark and a list of SuccessforInfo entries.
 */
public class SalaryManager {
    int reportId;
    String status;
    String failedRemarks;
    List<SuccessforInfo> leaders;
    public int getReportId(){
        return reportId;
    }
    public String getStatus(){
        return status;
    }
    public void setReportId(int reportId){
        this.reportId =reportId;
    }
    public void setStatus(String status){
        this.status =status;
    }
    public String getFailedRemarks(){
        return failedRemarks;
    }
    public void setFailedRemarks(String failedRemarks){
        this.failedRemarks = failedRemarks;
    }
    /**
     * getList and setList read and write the leaders field, so the accessor name differs from the
     * field. The list reference is kept as given, not copied.
     */
    public List<SuccessforInfo> getList(){
        return leaders;
    }
    public void setList(List<SuccessforInfo> list){
        this.leaders =list;
    }
}
