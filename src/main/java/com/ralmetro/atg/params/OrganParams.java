/*
 * Carries one office id as a string, null until setOfficeId runs.
 */
package com.ralmetro.atg.params;

/**
 * Request body naming an office (organisation) by id.
 */
public class OrganParams {

    private String officeId;

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }
}
