/*
 * Holds one page of LabourResultInfo rows with the group and company name. Unlike most replies
 * here, it does not extend CommonResultBean.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * One page of workers with the total count and the group and company names.
 */
public class LabourResult {
    private String groupName;
    private String companyName;
    /**
     * count is the total over all pages, so it can exceed list.size(), and it reads 0 when the
     * reply omits it.
     */
    private int count;
    private ArrayList<LabourResultInfo> list;

    public String getGroupName() {
        return groupName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<LabourResultInfo> getList() {
        return list;
    }
}
