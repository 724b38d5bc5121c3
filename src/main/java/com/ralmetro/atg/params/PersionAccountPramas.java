/*
 * Identifies one worker and group by int ids and a count date string; unset ids read 0.
 */
package com.ralmetro.atg.params;

/**
 * Request body for one worker's attendance on a date.
 */
public class PersionAccountPramas {

    private String countDate;
    private int workerId;
    private int groupId;

    public void setCountDate(String countDate) {
        this.countDate = countDate;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
