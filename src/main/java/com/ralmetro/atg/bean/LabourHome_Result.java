/*
 * Typed reply whose LabourHomeinfo payload is reached through getResult, and which is null until
 * the reply is filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply with the pending counts of the labour home screen.
 */
public class LabourHome_Result extends CommonResultBean {
    private LabourHomeinfo result;

    public LabourHomeinfo getResult() {
        return result;
    }
}
