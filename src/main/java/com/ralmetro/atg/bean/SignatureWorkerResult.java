/*
 * Wraps a SignatureInfo as the reply result; getResult returns the field itself, which is null
 * until set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the worker departure signature request.
 */
public class SignatureWorkerResult extends CommonResultBean {

    private SignatureInfo result;

    public SignatureInfo getResult() {
        return result;
    }
}
