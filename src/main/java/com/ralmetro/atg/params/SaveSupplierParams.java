/*
 * Holds a supplier's id, name, linkman, phone, fax and address, all strings set one by one.
 */
package com.ralmetro.atg.params;

/**
 * Request body for saving a supplier.
 */
public class SaveSupplierParams {

    /**
     * id has its own setter like the rest, so it can be left null while the other fields are
     * filled.
     */
    private String id;
    private String name;
    private String linkman;
    private String phone;
    private String fax;
    private String address;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
