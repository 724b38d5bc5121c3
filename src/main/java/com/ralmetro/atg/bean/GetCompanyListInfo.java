/*
 * Carries a list of GetCompanyList entries together with a count and a reportCity string.
 */
package com.ralmetro.atg.bean;

import java.util.List;

public class GetCompanyListInfo {

    private List<GetCompanyList> KqWorkerCompanyProjcts;

    private int count;//返回列表长度

    public List<GetCompanyList> getKqWorkerCompanyProjcts() {
        return KqWorkerCompanyProjcts;
    }

    public void setKqWorkerCompanyProjcts(List<GetCompanyList> kqWorkerCompanyProjcts) {
        KqWorkerCompanyProjcts = kqWorkerCompanyProjcts;
    }

    public int getCount() {
        return count;
    }

    /**
     * The count is stored as given and never derived from the list, so the two can disagree if set
     * separately.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getReportCity() {
        return reportCity;
    }

    public void setReportCity(String reportCity) {
        this.reportCity = reportCity;
    }

    private String reportCity;
}
