/*
 * Pairs a numeric id with a city name; id defaults to 0 when unset, so an id of 0 cannot be told
 * apart from a missing one.
 */
package com.ralmetro.atg.bean;

/**
 * 上报进入城市信息
 */
public class ReportedCityInfo {
    private int id;
    private String reportCityName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReportCityName() {
        return reportCityName;
    }

    public void setReportCityName(String reportCityName) {
        this.reportCityName = reportCityName;
    }
}
