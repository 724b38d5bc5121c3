/*
 * Serializable, read-only set of strings taken from a card's front side. Nothing here parses the
 * birthday or checks the number, so values stay exactly as recognised.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * Text recognised on the front of an ID card.
 */
public class IDCardFrontBean implements Serializable {

    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    /**
     * The number is a string, so a trailing letter or leading zero is kept.
     */
    private String idCardNumble;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getIdCardNumble() {
        return idCardNumble;
    }
}
