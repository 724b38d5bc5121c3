/*
 * Wraps a single list of KqGroupListInfo; the field is package-private, so same-package code can
 * bypass the accessors.
 */
package com.ralmetro.atg.bean;

import java.util.List;

public class KqGroupInfo {
    List<KqGroupListInfo> groupList;

    public List<KqGroupListInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<KqGroupListInfo> groupList) {
        this.groupList = groupList;
    }
}
