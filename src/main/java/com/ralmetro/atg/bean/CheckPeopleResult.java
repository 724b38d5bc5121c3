/*
 * Pairs the inherited reply code and message with one worker payload. That payload is read only
 * through getResult.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the labour pool lookup; the result is null when the worker is new.
 */
public class CheckPeopleResult extends CommonResultBean {

    private CheckPeopleInfo result;

    public CheckPeopleInfo getResult() {
        return result;
    }
}
