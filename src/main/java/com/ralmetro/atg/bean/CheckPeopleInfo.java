/*
 * Holds a pool worker's identity, contact, work group, bank and tenant details, returned by an ID
 * card lookup. The object is Serializable and has getters only, so it is passed between screens as
 * received. All fields are strings, so flags and dates must be interpreted by the caller.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * A worker already in the labour pool, found by ID card number, with blacklist flag.
 */
public class CheckPeopleInfo implements Serializable {

    /**
     * verifyFace is a String, not a boolean, and is returned as sent.
     */
    private String verifyFace;
    private String idCardFrontImg;
    private String idCardBackImg;
    private String name;
    private String sex;
    private String nation;
    private String dateBirth;
    private String idCardNo;
    private String idCardAddr;
    /**
     * The validity dates are raw strings with no parsing or range checks here.
     */
    private String validityStart;
    private String validityEnd;
    private String issuingAuthority;
    private String address;
    private String mobile;
    private String workHour;
    private String groupName;
    /**
     * The bank card number and the bank card name are kept unmasked and returned as given.
     */
    private String bankCardNo;
    private String bankCardName;
    /**
     * isBlacklist is a String, so callers compare its text value and must handle null.
     */
    private String isBlacklist;
    private String tenantName;

    public String getVerifyFace() {
        return verifyFace;
    }

    public String getIdCardFrontImg() {
        return idCardFrontImg;
    }

    public String getIdCardBackImg() {
        return idCardBackImg;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardAddr() {
        return idCardAddr;
    }

    public String getValidityStart() {
        return validityStart;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWorkHour() {
        return workHour;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCardName() {
        return bankCardName;
    }

    public String getIsBlacklist() {
        return isBlacklist;
    }

    public String getTenantName() {
        return tenantName;
    }
}
