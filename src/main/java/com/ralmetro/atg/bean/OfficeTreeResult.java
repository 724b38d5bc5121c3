/*
 * result is the root OfficeTreeBean, and its children are reached through getChildList.
 */
package com.ralmetro.atg.bean;

/**
 * Reply with the organisation tree.
 */
public class OfficeTreeResult extends CommonResultBean {
    private OfficeTreeBean result;

    public OfficeTreeBean getResult() {
        return result;
    }
}
