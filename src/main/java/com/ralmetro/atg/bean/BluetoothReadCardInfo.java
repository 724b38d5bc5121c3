/*
 * Holds card fields read from a Bluetooth reader in a mutable, Serializable object with a getter
 * and setter for each field. Being Serializable, it can be passed between screens as an Intent
 * extra. Every field is a String, including the dates and the image, so no parsing or checking
 * happens here.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * ID card data read by the Bluetooth card reader.
 */
public class BluetoothReadCardInfo implements Serializable {

    /**
     * Each field is stored exactly as given to its setter. Null is accepted and returned
     * unchanged.
     */
    private String name;
    private String sfzhm;
    private String mz;
    private String address;
    private String birthday;
    private String sex;
    private String jiguan;
    /**
     * The start and end of validity are kept as plain strings, so comparing or formatting them is
     * up to the caller.
     */
    private String startTime;
    private String endTime;
    /**
     * imgHead is a String too, so the head picture travels in whatever text form the reader code
     * puts in it.
     */
    private String imgHead;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJiguan() {
        return jiguan;
    }

    public void setJiguan(String jiguan) {
        this.jiguan = jiguan;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }
}
