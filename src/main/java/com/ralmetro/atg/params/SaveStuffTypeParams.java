/*
 * Holds the parent id, name and unit for a new material type, as three strings that stay null
 * until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for adding a material type.
 */
public class SaveStuffTypeParams {

    private String parentId;
    private String name;
    private String unit;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
