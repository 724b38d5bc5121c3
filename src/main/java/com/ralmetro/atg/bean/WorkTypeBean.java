/*
 * Wraps the options as a List of WorkTypeInfo; getResult returns the field itself, which is null
 * until set.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply carrying the work type (or personnel type) options.
 */
public class WorkTypeBean extends CommonResultBean {

    private List<WorkTypeInfo> result;

    public List<WorkTypeInfo> getResult() {
        return result;
    }
}
