/*
 * Read-only, Serializable record of one worker, drawn together from several sources. It covers
 * identity card text and images, bank card, group and job, pay terms and a list of project
 * qualifications. Every value is a string except culture and health, which are ints, and
 * projQualifications, a list of ZiZhiInfo. No field has a setter, so the object holds only what it
 * was filled with.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A worker's full registration record: identity card, bank card, job, pay and qualifications.
 */
public class LabourDetailResult implements Serializable {
    private String id;
    /**
     * The group id and group name both come with the record, so the group can be shown without a
     * separate lookup.
     */
    private String groupId;
    private String groupName;
    private String name;
    private String workerNo;
    private String job;
    private String mobile;
    /**
     * Salary and workHour are text, so any pay calculation must parse them first.
     */
    private String salary;
    private String workHour;
    private String sex;
    private String nation;
    private String dateBirth;
    private String idCardNo;
    private String idCardAddr;
    /**
     * Card validity dates stay as text, and nothing here checks that start precedes end.
     */
    private String validityStart;
    private String validityEnd;
    private String issuingAuthority;
    private String address;
    private String verifyFace;
    /**
     * The three image fields hold strings only; this class neither loads nor checks them.
     */
    private String idCardFrontImg;
    private String idCardBackImg;
    private String commitmentImg;
    /**
     * The bank card number and name sit beside the identity data and are likewise unchecked.
     */
    private String bankCardNo;
    private String bankCardName;
    private String thirdpartyId;
    private String personnelType;
    /**
     * culture and health are plain ints, and this class gives no meaning to their values.
     */
    private int culture;
    private int health;
    /**
     * Qualifications come as a List of ZiZhiInfo, the only nested collection in the record.
     */
    private List<ZiZhiInfo> projQualifications;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getWorkerNo() {
        return workerNo;
    }

    public String getJob() {
        return job;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSalary() {
        return salary;
    }

    public String getWorkHour() {
        return workHour;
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

    public String getVerifyFace() {
        return verifyFace;
    }

    public String getIdCardFrontImg() {
        return idCardFrontImg;
    }

    public String getIdCardBackImg() {
        return idCardBackImg;
    }

    public String getCommitmentImg() {
        return commitmentImg;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCardName() {
        return bankCardName;
    }

    public String getThirdpartyId() {
        return thirdpartyId;
    }

    public String getPersonnelType() {
        return personnelType;
    }

    public int getCulture() {
        return culture;
    }

    public int getHealth() {
        return health;
    }

    public List<ZiZhiInfo> getProjQualifications() {
        return projQualifications;
    }
}
