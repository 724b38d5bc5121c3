/*
 * Holds one filter option's id and name, plus a select flag that callers change through setSelect.
 */
package com.ralmetro.atg.bean;

/**
 * A selectable entry of the worker filter lists.
 */
public class Selectitme {

    private String id;
    private String name;
    /**
     * Defaults to false. It is the only field with a setter, so it is the only state that changes
     * after loading.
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
