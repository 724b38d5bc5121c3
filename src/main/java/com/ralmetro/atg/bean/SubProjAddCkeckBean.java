/*
 * Carries a join request id and a status answer, both longs set by the caller. Nothing in this
 * class reads them back.
 */
package com.ralmetro.atg.bean;

/**
 * Request body answering a project join request.
 */
public class SubProjAddCkeckBean {

    private long id;
    private long status;

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
