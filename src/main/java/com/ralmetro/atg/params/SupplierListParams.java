/*
 * Carries one name filter string, null until setName runs.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the supplier list filtered by name.
 */
public class SupplierListParams {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
