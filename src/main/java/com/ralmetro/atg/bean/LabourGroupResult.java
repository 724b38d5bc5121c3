/*
 * Holds only the list, with no count or reply header of its own.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * The list of work groups or job types.
 */
public class LabourGroupResult {
    private ArrayList<LabourGroupInfo> list;

    public ArrayList<LabourGroupInfo> getList() {
        return list;
    }
}
