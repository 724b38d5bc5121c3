/*
 * Wraps an OrganInfo payload that is reached through getResult and is null until the reply is
 * filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply with the enterprise overview of the platform screen.
 */
public class OrganResult extends CommonResultBean {
    private OrganInfo result;

    public OrganInfo getResult() {
        return result;
    }
}
