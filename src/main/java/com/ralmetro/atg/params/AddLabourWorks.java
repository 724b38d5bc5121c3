/*
 * Holds one worker's record as write-only fields: every value goes in through a setter, and there
 * are no getters, so whatever turns it into a request must read the fields directly. Most values
 * are strings kept exactly as given, with nothing checked or converted here. Unset strings stay
 * null.
 */
package com.ralmetro.atg.params;

import com.ralmetro.atg.bean.Zizhi;

import java.util.List;

/**
 * Request body to add or change a worker.
 */
public class AddLabourWorks {

    /**
     * Kept as text, unlike the numeric projId and groupId, which default to 0 when unset.
     */
    private String id;
    private int projId;
    private String name;
    private int groupId;
    /**
     * Phone, ID card and bank card numbers are strings, so leading zeros and long digit runs
     * survive unchanged.
     */
    private String mobile;
    private String idCardNo;
    private String idCardAddr;
    private String bankCardName;
    private String bankCardNo;
    private String job;
    private String salary;
    private String workHour;
    /**
     * The image fields hold whatever string the caller gives; nothing here checks it or loads an
     * image.
     */
    private String idCardFrontImg;
    private String idCardBackImg;
    private String bankCardImg;
    private String verifyFace;
    private String adress;
    private String commitmentImg;
    private String thirdpartyId;
    /**
     * The caller's list itself is kept, not a copy, so later changes to that list show up here.
     */
    private List<Zizhi> projQualifications;
    private String personnelType;
    /**
     * Validity dates and the date of birth are plain strings with no format check.
     */
    private String validityStart;
    private String validityEnd;
    private String issuingAuthority;
    private String sex;
    private String nation;
    private String dateBirth;
    /**
     * culture and health are int codes that stay 0 when unset, so an unset value cannot be told
     * from a code of 0.
     */
    private int culture;
    private int health;
    private String headImage;

    public void setId(String id) {
        this.id = id;
    }

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardAddr(String idCardAddr) {
        this.idCardAddr = idCardAddr;
    }

    public void setBankCardName(String bankCardName) {
        this.bankCardName = bankCardName;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setWorkHour(String workHour) {
        this.workHour = workHour;
    }

    public void setIdCardFrontImg(String idCardFrontImg) {
        this.idCardFrontImg = idCardFrontImg;
    }

    public void setIdCardBackImg(String idCardBackImg) {
        this.idCardBackImg = idCardBackImg;
    }

    public void setBankCardImg(String bankCardImg) {
        this.bankCardImg = bankCardImg;
    }

    public void setVerifyFace(String verifyFace) {
        this.verifyFace = verifyFace;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setCommitmentImg(String commitmentImg) {
        this.commitmentImg = commitmentImg;
    }

    public void setThirdpartyId(String thirdpartyId) {
        this.thirdpartyId = thirdpartyId;
    }

    public void setProjQualifications(List<Zizhi> projQualifications) {
        this.projQualifications = projQualifications;
    }

    public void setPersonnelType(String personnelType) {
        this.personnelType = personnelType;
    }

    public void setValidityStart(String validityStart) {
        this.validityStart = validityStart;
    }

    public void setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setDateBirth(String dateBirth) {
        this.dateBirth = dateBirth;
    }

    public void setCulture(int culture) {
        this.culture = culture;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
