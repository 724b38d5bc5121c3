/*
 * Holder for one int groupId, which reads as 0 until it is set.
 */
package com.ralmetro.atg.params;

public class PerRulePrmas {

    int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
