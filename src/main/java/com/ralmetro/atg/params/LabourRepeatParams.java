/*
 * Holds an ID card number and an id, both strings that stay null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a worker detail looked up by ID card number.
 */
public class LabourRepeatParams {

    private String idCardNo;
    private String id;

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setId(String id) {
        this.id = id;
    }
}
