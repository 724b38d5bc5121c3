/*
 * Read-only project summary with projId, name and headImg, all strings.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * Project found by a validated join QR code; passed to the join screen as an Intent extra.
 */
public class ValidateQrResult implements Serializable {

    /**
     * None of the fields has a setter, so the receiving screen reads exactly the values that were
     * written into the extra.
     */
    private String projId;
    private String name;
    private String headImg;

    public String getProjId() {
        return projId;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }
}
