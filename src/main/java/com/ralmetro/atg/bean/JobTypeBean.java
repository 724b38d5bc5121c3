/*
 * Immutable pair set only by the constructor. Both id and type are strings, so the id need not be
 * numeric.
 */
package com.ralmetro.atg.bean;

/**
 * A job type shown in the job picker: its category id and its name.
 */
public class JobTypeBean {

    private String id;
    private String type;

    public JobTypeBean(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
