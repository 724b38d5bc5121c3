/*
 * Recursive tree node. Walking the tree recurses into childList, which a leaf may leave null
 * because nothing here assigns it.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * A node of the organisation tree with its child nodes.
 */
public class OfficeTreeBean {
    private String id;
    private String name;
    private List<OfficeTreeBean> childList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<OfficeTreeBean> getChildList() {
        return childList;
    }
}
