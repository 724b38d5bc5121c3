/*
 * Pairs a mobile number with an int codeType, which reads 0 if never set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for sending a validate code to a mobile number.
 */
public class SendValidatecodeParam {

    private String mobile;
    private int codeType;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }
}
