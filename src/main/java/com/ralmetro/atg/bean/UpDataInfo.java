/*
 * Holds company identity, contact, tax, bank and project details. Every field has only a getter,
 * so values edited on a form must be collected into another object to be sent back.
 */
package com.ralmetro.atg.bean;

/**
 * Stored details of a participating unit, shown on the edit form.
 */
public class UpDataInfo {

    private String name;
    private String creditCode;
    private String contactName;
    private String contactMobile;
    private String email;
    private String taxIdentificationNum;
    /**
     * Kept as a string, so any amount check or arithmetic needs parsing first.
     */
    private String registeredCapital;
    private String address;
    private String companyType;
    private String payAccount;
    private String bankOfDeposit;
    /**
     * The only nested object. It is null until set, so check it before reading its fields.
     */
    private CompanyProjectInfo companyProjectInfo;
    /**
     * One string, not a list, like every other field here except companyProjectInfo.
     */
    private String certificateAgencies;

    public String getName() {
        return name;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getEmail() {
        return email;
    }

    public String getTaxIdentificationNum() {
        return taxIdentificationNum;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getBankOfDeposit() {
        return bankOfDeposit;
    }

    public CompanyProjectInfo getCompanyProjectInfo() {
        return companyProjectInfo;
    }

    public String getCertificateAgencies() {
        return certificateAgencies;
    }
}
