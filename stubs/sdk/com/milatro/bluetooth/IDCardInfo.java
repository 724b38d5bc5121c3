// Stand-in for the HS Bluetooth reader's IDCardInfo (not served by any registry): the fields of one card read.
package com.milatro.bluetooth;

import java.util.Date;

public class IDCardInfo {
    private String certType;
    private String peopleName;
    private String sex;
    private String people;
    private Date birthDay;
    private String addr;
    private String IDCard;
    private String department;
    private String strartDate;
    private String endDate;
    private String passCheckID;
    private String issuesNum;
    private String strCertVer;
    private String strChineseName;
    private String strNationCode;
    private byte[] wltdata;

    public String getcertType() {
        return certType;
    }

    public void setcertType(String certType) {
        this.certType = certType;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getStrartDate() {
        return strartDate;
    }

    public void setStrartDate(String strartDate) {
        this.strartDate = strartDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPassCheckID(String passCheckID) {
        this.passCheckID = passCheckID;
    }

    public void setissuesNum(String issuesNum) {
        this.issuesNum = issuesNum;
    }

    public void setstrCertVer(String strCertVer) {
        this.strCertVer = strCertVer;
    }

    public void setstrChineseName(String strChineseName) {
        this.strChineseName = strChineseName;
    }

    public void setstrNationCode(String strNationCode) {
        this.strNationCode = strNationCode;
    }

    public byte[] getwltdata() {
        return wltdata;
    }

    public void setwltdata(byte[] wltdata) {
        this.wltdata = wltdata;
    }
}
