/*
 * Wraps a GoupCountlistinfo payload in the shared reply header. Only getResult exposes it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the worker group list request, with group and worker counts.
 */
public class GoupCount_Result extends CommonResultBean {

    private GoupCountlistinfo result;

    public GoupCountlistinfo getResult() {
        return result;
    }
}
