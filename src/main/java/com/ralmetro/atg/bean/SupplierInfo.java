/*
 * Mutable supplier record in which every field has a getter and a setter, so a caller may change
 * any value after creation. It is Serializable, so the whole record can be written out and read
 * back.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * A supplier, with its sort letter.
 */
public class SupplierInfo implements Serializable {

    /**
     * Setters store values as given without checks, so null or empty ids, names and contacts are
     * kept as they are.
     */
    private String id;
    private String tenantId;
    private String name;
    private String linkman;
    private String phone;
    private String fax;
    private String address;
    /**
     * Not tied to name in this class. setName leaves sortLetter as it was, so a caller that
     * renames a supplier must also set the letter to keep the two in step.
     */
    private String sortLetter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
