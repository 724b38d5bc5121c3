/*
 * Wraps the list of StuffTypeParentInfo under a single list property; the list is null until
 * setList is called.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class StuffTypeResult {

    private ArrayList<StuffTypeParentInfo> list;

    public ArrayList<StuffTypeParentInfo> getList() {
        return list;
    }

    public void setList(ArrayList<StuffTypeParentInfo> list) {
        this.list = list;
    }
}
