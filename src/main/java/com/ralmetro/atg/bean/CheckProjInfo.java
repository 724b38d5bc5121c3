/*
 * Serializable wrapper around a single CheckInfo, exposed as projInfo and null until set.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class CheckProjInfo implements Serializable {

    private CheckInfo projInfo;

    public CheckInfo getProjInfo() {
        return projInfo;
    }

    public void setProjInfo(CheckInfo projInfo) {
        this.projInfo = projInfo;
    }
}
