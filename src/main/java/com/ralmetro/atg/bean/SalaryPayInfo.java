/*
 * Holds one worker's salary and payment record for a project group: who the worker is, which group
 * and project, and the salary amounts, payment date and the image references for that payment.
 * Callers fill it through setters and read it back through getters; no method checks, converts or
 * links the values. It implements Serializable, and its fields are Long, int and String, so it can
 * be passed through Java serialization as a whole.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * 工资支付
 *
 */

public class SalaryPayInfo implements Serializable {

    /**
     * 用户ID
     */
    private Long workerId;
    
    /**
     * 班组ID
     */
    private int groupId;

    /**
     * 用户姓名
     */
    private String workerName;

    /**
     * 班组名称
     */
    private String groupName;

    /**
     * 未支付工资
     */
    private String notPaySalary;

    /**
     * 已支付工资
     */
    private String paySalary;


    /**
     * 累计支付工资
     */
    private String sumPayMoney;


    /**
     * 当月工资
     */
    private String salary;


    /**
     * 班组长
     */
    private String leaderName;


    /**
     *项目经理
     */
    private String projLeaderName;

    /**
     *id
     */
    private int id;

    /**
     *项目ID
     */
    private Long projId;

    /**
     *时间
     */
    private String payDate;

    /**
     *支付金额
     */
    private String payMoney;

    /**
     *支付方图片
     */
    private String payerImg;

    /**
     *收款方图片
     */
    private String payeeImg;

    /**
     *凭证图片
     */
    private String receiptImg;

    /**
     * 工资条编号
     */
    private String temporarySalaryNo;


    /**
     * workerId and projId are boxed Long and stay null until set, while groupId and id are int and
     * read 0 when never set, so for those two a 0 cannot be told apart from a missing value.
     */
    public Long getWorkerId() {
        return workerId;
    }

    public void setWorkerId(Long workerId) {
        this.workerId = workerId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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

    /**
     * The salary amounts (notPaySalary, paySalary, sumPayMoney, salary and payMoney) are stored as
     * text exactly as given. Nothing here parses, rounds or totals them, so any arithmetic or
     * formatting must happen in the caller, and null means the amount was never set.
     */
    public String getNotPaySalary() {
        return notPaySalary;
    }

    public void setNotPaySalary(String notPaySalary) {
        this.notPaySalary = notPaySalary;
    }

    public String getPaySalary() {
        return paySalary;
    }

    public void setPaySalary(String paySalary) {
        this.paySalary = paySalary;
    }

    public String getSumPayMoney() {
        return sumPayMoney;
    }

    public void setSumPayMoney(String sumPayMoney) {
        this.sumPayMoney = sumPayMoney;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getProjLeaderName() {
        return projLeaderName;
    }

    public void setProjLeaderName(String projLeaderName) {
        this.projLeaderName = projLeaderName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getProjId() {
        return projId;
    }

    public void setProjId(Long projId) {
        this.projId = projId;
    }

    /**
     * payDate is free text with no format enforced, so the caller decides how it is written and
     * how it is compared.
     */
    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * payerImg, payeeImg and receiptImg each hold whatever string is passed, with no check that it
     * points at an image.
     */
    public String getPayerImg() {
        return payerImg;
    }

    public void setPayerImg(String payerImg) {
        this.payerImg = payerImg;
    }

    public String getPayeeImg() {
        return payeeImg;
    }

    public void setPayeeImg(String payeeImg) {
        this.payeeImg = payeeImg;
    }

    public String getReceiptImg() {
        return receiptImg;
    }

    public void setReceiptImg(String receiptImg) {
        this.receiptImg = receiptImg;
    }

    public String getTemporarySalaryNo() {
        return temporarySalaryNo;
    }

    public void setTemporarySalaryNo(String temporarySalaryNo) {
        this.temporarySalaryNo = temporarySalaryNo;
    }

    @Override
    public String toString() {
        // Builds the text from only ten fields, workerId through projLeaderName. id, projId,
        // payDate, payMoney, the three image fields and temporarySalaryNo do not appear in it, and
        // a null String field prints as 'null' inside the quotes.
        return "SalaryPayInfo{" +
                "workerId=" + workerId +
                ", groupId=" + groupId +
                ", workerName='" + workerName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", notPaySalary='" + notPaySalary + '\'' +
                ", paySalary='" + paySalary + '\'' +
                ", sumPayMoney='" + sumPayMoney + '\'' +
                ", salary='" + salary + '\'' +
                ", leaderName='" + leaderName + '\'' +
                ", projLeaderName='" + projLeaderName + '\'' +
                '}';
    }
}
