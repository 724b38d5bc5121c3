/*
 * Pairs the inherited reply code and message with one project payload. No method of the class
 * assigns it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the project check by code; the result wraps the project details.
 */
public class CheckProjectResult extends CommonResultBean {

    private CheckProjInfo result;

    public CheckProjInfo getResult() {
        return result;
    }
}
