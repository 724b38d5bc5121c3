/*
 * Serializable bundle of organisation data: a ProjTenantInfoVO, an officeId and two tables stored
 * as lists of string lists. The tables keep the caller's list objects as they are and impose no
 * row length or column meaning, so readers must know the layout the producer used.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;
import java.util.List;

public class OrganInfo implements Serializable {
    private ProjTenantInfoVO projTenantInfoVO;
    private List<List<String>> sevenDayClockIn;
    private List<List<String>> yswSalary;
    private String officeId;

    public ProjTenantInfoVO getProjTenantInfoVO() {
        return projTenantInfoVO;
    }

    public void setProjTenantInfoVO(ProjTenantInfoVO projTenantInfoVO) {
        this.projTenantInfoVO = projTenantInfoVO;
    }

    public List<List<String>> getSevenDayClockIn() {
        return sevenDayClockIn;
    }

    public void setSevenDayClockIn(List<List<String>> sevenDayClockIn) {
        this.sevenDayClockIn = sevenDayClockIn;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public List<List<String>> getYswSalary() {
        return yswSalary;
    }

    public void setYswSalary(List<List<String>> yswSalary) {
        this.yswSalary = yswSalary;
    }
}
