/*
 * Read-only company row. All five fields, including the id, are strings with no setter, so a
 * caller can only read what the reply supplied.
 */
package com.ralmetro.atg.bean;

/**
 * One participating company of the project: id, name, credit code and contact.
 */
public class GetCompanyList {

    private String id;
    private String name;
    /**
     * The credit code is held as text, so leading zeros and letters are kept.
     */
    private String creditCode;
    private String contactName;
    private String contactMobile;

    public String getId() {
        return id;
    }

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
}
