/*
 * Carries three string parameters, a project code, an office id and a contract number, through
 * plain getters and setters with no checks or defaults, so each stays null until set.
 */
package com.ralmetro.atg.bean;

public class AddProjTenantParams {
    private String projCode;
    private String officeId;
    private String contractNumber;

    public String getProjCode() {
        return projCode;
    }

    public void setProjCode(String projCode) {
        this.projCode = projCode;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }
}
