/*
 * Holds the details tied to one worker's signature: the ids of the worker, project and group,
 * identity and company data, the job, the paid rate, several dates and a total salary. Every field
 * is a String, the ids included, so nothing here parses or checks the values. The class is
 * Serializable, and toString prints every field.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class SignatureInfo implements Serializable {

    //用户id
    private String workerId;
    //项目id
    private String projId;
    //班组id
    private String groupId;

    /**
     *身份证
     */
    private String idCardNo;
    /**
     *签名日期
     */
    private String createDate;

    /**
     * 劳务方单位名称
     */
    private String companyName;

    /**
     * 项目名称
     */
    private String projName;
    /**
     * 工种名称
     */
    private String job;
    /**
     * paidRate is kept as text, so any numeric meaning is read by the caller; nothing here limits
     * its range or format.
     */
    private String paidRate;

    /**
     * departureDate and commitmentDate, like createDate, are plain strings with no date format
     * enforced.
     */
    private String departureDate;
    private String commitmentDate;

    private String workerName;

    private String groupName;

    /**
     * totalSalary is text as well and is never computed from other fields here.
     */
    private String totalSalary;


    /**
     * The ids are Strings here, unlike SalaryPayInfo, where workerId and projId are Long and
     * groupId is int, so callers moving values between the two types must convert them.
     */
    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProjName() {
        return projName;
    }

    public void setProjName(String projName) {
        this.projName = projName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPaidRate() {
        return paidRate;
    }

    public void setPaidRate(String paidRate) {
        this.paidRate = paidRate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getCommitmentDate() {
        return commitmentDate;
    }

    public void setCommitmentDate(String commitmentDate) {
        this.commitmentDate = commitmentDate;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTotalSalary() {
        return totalSalary;
    }

    public void setTotalSalary(String totalSalary) {
        this.totalSalary = totalSalary;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields, idCardNo included, each in single quotes. A null field
        // appears as 'null'.
        return "SignatureInfo{" +
                "workerId='" + workerId + '\'' +
                ", projId='" + projId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                ", createDate='" + createDate + '\'' +
                ", companyName='" + companyName + '\'' +
                ", projName='" + projName + '\'' +
                ", job='" + job + '\'' +
                ", paidRate='" + paidRate + '\'' +
                ", departureDate='" + departureDate + '\'' +
                ", commitmentDate='" + commitmentDate + '\'' +
                ", workerName='" + workerName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", totalSalary='" + totalSalary + '\'' +
                '}';
    }
}
