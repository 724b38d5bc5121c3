/*
 * Request body filled by setters only. It has no getters, so any field never set stays null and
 * nothing here reads values back. A caller fills the unit's identity, tax, capital, address,
 * contact and bank fields and the nested CompanyProjectInfo.
 */
package com.ralmetro.atg.bean;

/**
 * Request body for saving a participating unit.
 */
public class SaveContractorsBean {

    private String id;
    private String projId;
    private String name;
    private String creditCode;
    private String email;
    private String companyType;
    private String contactName;
    private String contactMobile;
    private String taxIdentificationNum;
    /**
     * registeredCapital is a String, so any number is held as text without validation here.
     */
    private String registeredCapital;
    private String address;
    private String certificateAgencies;
    private String payAccount;
    private String bankOfDeposit;
    private CompanyProjectInfo companyProjectInfo;

    /**
     * Every setter assigns the value as given, with no trimming or checks, so an empty string is
     * stored as empty rather than null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setTaxIdentificationNum(String taxIdentificationNum) {
        this.taxIdentificationNum = taxIdentificationNum;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCertificateAgencies(String certificateAgencies) {
        this.certificateAgencies = certificateAgencies;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setBankOfDeposit(String bankOfDeposit) {
        this.bankOfDeposit = bankOfDeposit;
    }

    /**
     * setCompanyProjectInfo stores the reference, not a copy, so later changes to that object show
     * up in this body.
     */
    public void setCompanyProjectInfo(CompanyProjectInfo companyProjectInfo) {
        this.companyProjectInfo = companyProjectInfo;
    }
}
