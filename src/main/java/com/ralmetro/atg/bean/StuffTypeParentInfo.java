/*
 * Groups child types under one parent. Only the check flag can change after loading, through
 * setCheck.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * A parent stuff type with its child types and selection state.
 */
public class StuffTypeParentInfo {

    private String id;
    private String name;
    /**
     * Defaults to false. The flag belongs to the parent only, and setting it leaves the children
     * as they are.
     */
    private boolean check;
    /**
     * getChildren returns the list itself, so edits made through it change this parent; it is null
     * until set.
     */
    private ArrayList<StuffTypeChildInfo> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public ArrayList<StuffTypeChildInfo> getChildren() {
        return children;
    }
}
