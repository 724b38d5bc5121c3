/*
 * Wraps a PlanDetailResult that is reached through getResult and is null until filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply with the detail of one plan.
 */
public class PlanDetailResultBean extends CommonResultBean {
    private PlanDetailResult result;

    public PlanDetailResult getResult() {
        return result;
    }
}
