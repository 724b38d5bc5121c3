/*
 * Project information with location fields, dates, status, contractor name, empNum and the member
 * list. It implements Serializable, and because ProjectMemberInfo is Serializable too, the whole
 * bean with its members can be serialized.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Project information with its member list.
 */
public class ProjectInfoBean implements Serializable {

    private String name;
    private String code;
    private String headImg;
    private String startDate;
    private String endDate;
    private String status;
    private String thirdpartyId;
    private String contractorTenantName;
    /**
     * province, city, area and address are separate strings, and nothing here joins them into one
     * line.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * empNum is a String, so parse it with Integer.parseInt before arithmetic. That call throws
     * NumberFormatException on null.
     */
    private String empNum;
    /**
     * projMemberVoList is returned as the list itself, so removing a member through the getter
     * changes this bean. It may be null when the reply omits it.
     */
    private ArrayList<ProjectMemberInfo> projMemberVoList;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getThirdpartyId() {
        return thirdpartyId;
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

    public String getEmpNum() {
        return empNum;
    }

    public ArrayList<ProjectMemberInfo> getProjMemberVoList() {
        return projMemberVoList;
    }
}
