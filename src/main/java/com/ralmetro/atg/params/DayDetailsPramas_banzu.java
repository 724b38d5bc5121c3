/*
 * Carries the same day and page fields as DayDetailsPramas plus a group id; both ints start at 0,
 * so an unset group id cannot be told from group 0.
 */
package com.ralmetro.atg.params;

/**
 * Request body for daily statistics of one work group.
 */
public class DayDetailsPramas_banzu {

    private String countdate;
    private int currentPage;
    private int groupId;

    public void setCountdate(String countdate) {
        this.countdate = countdate;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
