/*
 * Holds the work groups of one page; getList returns the field itself, so changes to that list
 * show here.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * One page of work groups.
 */
public class SelectGroupInfos {

    private List<SelectGroupinfo> list;

    public List<SelectGroupinfo> getList() {
        return list;
    }
}
