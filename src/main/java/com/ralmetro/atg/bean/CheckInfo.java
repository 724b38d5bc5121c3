/*
 * Holds project details returned for a project code. The object is Serializable and has getters
 * only, so it is filled by parsing and can then be passed between screens unchanged.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * Project details looked up by project code before it is created or linked.
 */
public class CheckInfo implements Serializable {

    private String code;
    private String name;
    private String startDate;
    private String endDate;
    /**
     * The manager is given by name and mobile only; no id is kept.
     */
    private String managerName;
    private String managerMobile;
    private String contractorTenantName;
    /**
     * Province, city and area are separate fields next to the street address, so a caller that
     * wants one full address must join them itself.
     */
    private String province;
    private String city;
    private String area;
    private String address;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerMobile() {
        return managerMobile;
    }

    public String getContractorTenantName() {
        return contractorTenantName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }
}
