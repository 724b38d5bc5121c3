/*
 * Carries one plan id as a string, null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body naming one project plan by id.
 */
public class PlanDetailParams {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
