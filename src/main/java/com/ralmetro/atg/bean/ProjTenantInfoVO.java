/*
 * Serializable set of organisation-wide headcount and project figures plus the office name. Every
 * count is a String rather than a number, so callers must parse it before arithmetic and handle
 * null on an unfilled instance. Nothing ties countUseLabor plus countLeaveLabor to countAllLabor,
 * or the two registration counts to each other, so any consistency depends on whoever fills the
 * object.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class ProjTenantInfoVO implements Serializable {
    /**
     * 在施项目数量
     */
    private String countProcessProj;
    /**
     * 企业总人数
     */
    private String countAllLabor;
    /**
     * 在场人数
     */
    private String countUseLabor;
    /**
     * 离场人数
     */
    private String countLeaveLabor;
    /**
     * 实名制注册人数
     */
    private String countAutonymLabor;
    /**
     * 非实名制注册人数
     */
    private String countNotAutonymLabor;
    /**
     * Display name of the office and the only field with no numeric meaning.
     */
    private String officeName;

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * Returns the raw string; for example, "120" must go through Integer.parseInt before it can be
     * compared with countUseLabor numerically.
     */
    public String getCountAllLabor() {
        return countAllLabor;
    }

    public void setCountAllLabor(String countAllLabor) {
        this.countAllLabor = countAllLabor;
    }

    public String getCountProcessProj() {
        return countProcessProj;
    }

    public void setCountProcessProj(String countProcessProj) {
        this.countProcessProj = countProcessProj;
    }

    public String getCountUseLabor() {
        return countUseLabor;
    }

    public void setCountUseLabor(String countUseLabor) {
        this.countUseLabor = countUseLabor;
    }

    public String getCountLeaveLabor() {
        return countLeaveLabor;
    }

    public void setCountLeaveLabor(String countLeaveLabor) {
        this.countLeaveLabor = countLeaveLabor;
    }

    public String getCountAutonymLabor() {
        return countAutonymLabor;
    }

    public void setCountAutonymLabor(String countAutonymLabor) {
        this.countAutonymLabor = countAutonymLabor;
    }

    public String getCountNotAutonymLabor() {
        return countNotAutonymLabor;
    }

    public void setCountNotAutonymLabor(String countNotAutonymLabor) {
        this.countNotAutonymLabor = countNotAutonymLabor;
    }
}
