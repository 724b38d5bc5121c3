/*
 * Mutable holder of a contractor's extra data. The data falls into a legal person group, a labour
 * manager group and a bank name, plus economic type and organization. Each field has its own
 * getter and setter, and nothing in the class validates or links one field to another. A caller
 * can therefore fill or change the fields in any order, and a partly filled object is as valid
 * here as a complete one.
 */
package com.ralmetro.atg.bean;

/**
 * Extended contractor data: legal person, labour manager, bank account, economic type, organization.
 */
public class CompanyProjectInfo {

    /**
     * The legal person's name, id card and mobile are stored as plain strings with no format
     * check. An empty or malformed value passes through unchanged.
     */
    private String legalName;
    private String legalIdcard;
    private String legalMobile;
    private String registerAddress;
    private String employerLabourName;
    /**
     * The labour manager has the same three kinds of field as the legal person but is kept
     * separately. Changing one contact never touches the other.
     */
    private String employerLabourIdcard;
    private String employerLabourMobile;
    /**
     * Only the bank name is stored as a field of this class.
     */
    private String bankOfName;
    /**
     * Economic type and organization are free text, and this class checks them against no set of
     * allowed values.
     */
    private String economicType;
    private String organization;

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLegalIdcard() {
        return legalIdcard;
    }

    public void setLegalIdcard(String legalIdcard) {
        this.legalIdcard = legalIdcard;
    }

    public String getLegalMobile() {
        return legalMobile;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getEmployerLabourName() {
        return employerLabourName;
    }

    public void setEmployerLabourName(String employerLabourName) {
        this.employerLabourName = employerLabourName;
    }

    public String getEmployerLabourIdcard() {
        return employerLabourIdcard;
    }

    public void setEmployerLabourIdcard(String employerLabourIdcard) {
        this.employerLabourIdcard = employerLabourIdcard;
    }

    public String getEmployerLabourMobile() {
        return employerLabourMobile;
    }

    public void setEmployerLabourMobile(String employerLabourMobile) {
        this.employerLabourMobile = employerLabourMobile;
    }

    public String getBankOfName() {
        return bankOfName;
    }

    public void setBankOfName(String bankOfName) {
        this.bankOfName = bankOfName;
    }

    public String getEconomicType() {
        return economicType;
    }

    public void setEconomicType(String economicType) {
        this.economicType = economicType;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
