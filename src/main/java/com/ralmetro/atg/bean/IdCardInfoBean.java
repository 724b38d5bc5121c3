/*
 * Editable counterpart of the recognised card data. Every field has a setter, so each value,
 * including the uploaded image path, can be overwritten independently. Being Serializable, the
 * whole record can be written out as one object.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * ID card front data confirmed by the user, with the uploaded image path.
 */
public class IdCardInfoBean implements Serializable {

    private String name;
    /**
     * These fields are named gender, ethnic and idNumber, where IDCardFrontBean uses sex, nation
     * and idCardNumble. Copying between the two classes must map each name by hand.
     */
    private String gender;
    private String ethnic;
    private String birthday;
    private String address;
    private String idNumber;
    /**
     * The path is set independently of the card text, and nothing requires it to be present.
     */
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
