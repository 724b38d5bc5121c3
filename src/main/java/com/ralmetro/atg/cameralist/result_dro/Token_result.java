/*
 * Reply pairing a retCode string with the token in result, which may be null.
 */
package com.ralmetro.atg.cameralist.result_dro;

/**
 * Server reply carrying the video platform token.
 */
public class Token_result {

    private String retCode;
    private TokenClass result;

    public String getRetCode() {
        return retCode;
    }

    public TokenClass getResult() {
        return result;
    }
}
