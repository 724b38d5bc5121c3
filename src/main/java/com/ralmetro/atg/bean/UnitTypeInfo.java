/*
 * Groups three option lists, company type, economic type and organization, all of the same
 * companyTypeInfo element type. Each list is independent and stays null until its setter runs.
 */
package com.ralmetro.atg.bean;

import java.util.List;

public class UnitTypeInfo {


    /**
     * All three lists share one element type, so one element class serves the three categories.
     */
    private List<companyTypeInfo> companyType;
    private List<companyTypeInfo> economicType;
    private List<companyTypeInfo> organization;

    public List<companyTypeInfo> getCompanyType() {
        return companyType;
    }

    public void setCompanyType(List<companyTypeInfo> companyType) {
        this.companyType = companyType;
    }

    public List<companyTypeInfo> getEconomicType() {
        return economicType;
    }

    public void setEconomicType(List<companyTypeInfo> economicType) {
        this.economicType = economicType;
    }

    public List<companyTypeInfo> getOrganization() {
        return organization;
    }

    public void setOrganization(List<companyTypeInfo> organization) {
        this.organization = organization;
    }


}
