/*
 * Holds one worker row from a search: identity, pay, hours, audit and employment status, group and
 * project links, and a selection flag. Each field is set on its own through a setter with no
 * validation, and toString prints only some of the fields.
 */
package com.ralmetro.atg.bean;

/**
 * 类，用于表示搜索页面根据搜索结果的一条搜索结果
 **/
public class LabourResultInfo {
    private int id;
    private String name;     //名字
    /**
     * Boxed, so getSalary returns null for a worker with no salary value.
     */
    private Double salary;   //工资
    private String workerNo;
    private String groupId;
    private String showFace;

    public String getShowFace() {
        return showFace;
    }

    public void setShowFace(String showFace) {
        this.showFace = showFace;
    }

    public String getWorkerNo() {
        return workerNo;
    }

    public void setWorkerNo(String workerNo) {
        this.workerNo = workerNo;
    }

    /**
     * Kept as a string, so hours are not summed or parsed here.
     */
    private String workHour; //工时
    private int auditStatus; //审核状态
    private String failedRemarks; //审核失败理由
    /**
     * A primitive int, so an unset status reads 0, the first code listed; values outside 0 to 4
     * are stored without any check.
     */
    private int status;      //员工状态。0:异常，1:在岗，2:离场，3:待审核，4:审核失败
    /**
     * Selection flag whose accessors are isCheck and setCheck, which gives the bean property the
     * name check rather than isCheck.
     */
    private boolean isCheck; //是否是选中状态
    /**
     * Starts as the empty string, so getJob returns null only after setJob(null).
     */
    private String job = ""; //工种
    private int leaderFlag;//是否是组长
    private String projId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getSalary() {
        return salary;
    }

    public void setSalary(Double salary) {
        this.salary = salary;
    }

    public String getWorkHour() {
        return workHour;
    }

    public void setWorkHour(String workHour) {
        this.workHour = workHour;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getFailedRemarks() {
        return failedRemarks;
    }

    public void setFailedRemarks(String failedRemarks) {
        this.failedRemarks = failedRemarks;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLeaderFlag() {
        return leaderFlag;
    }

    public void setLeaderFlag(int leaderFlag) {
        this.leaderFlag = leaderFlag;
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

    /**
     * Prints id, name, salary, workHour, auditStatus, failedRemarks, status, leaderFlag and
     * isCheck; workerNo, groupId, showFace, job and projId are not printed.
     */
    @Override
    public String toString() {
        return "LabourResultInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", salary=" + salary +
                ", workHour='" + workHour + '\'' +
                ", auditStatus=" + auditStatus +
                ", failedRemarks='" + failedRemarks + '\'' +
                ", status=" + status +
                ", leaderFlag=" + leaderFlag +
                ", isCheck=" + isCheck +
                '}';
    }
}
