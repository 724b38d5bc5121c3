/*
 * Read-only selector row. paidRate is a boxed Double, so it can be null and must be checked before
 * unboxing to avoid a NullPointerException.
 */
package com.ralmetro.atg.bean;

/**
 * A work group or job type offered in the labour selectors.
 */
public class LabourGroupInfo {
    private String id;
    private String name;
    private String mdGroupId;
    private String jobType;
    private Double paidRate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMdGroupId() {
        return mdGroupId;
    }

    public String getJobType() {
        return jobType;
    }

    public Double getPaidRate() {
        return paidRate;
    }
}
