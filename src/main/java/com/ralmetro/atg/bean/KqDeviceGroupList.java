/*
 * Group row whose id and name are fixed, while select can be toggled through its setter.
 */
package com.ralmetro.atg.bean;

/**
 * A work group offered for an attendance device being edited, with its selection flag.
 */
public class KqDeviceGroupList {
    private String id;
    private String name;
    /**
     * As a boolean field, select is false unless something sets it.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
