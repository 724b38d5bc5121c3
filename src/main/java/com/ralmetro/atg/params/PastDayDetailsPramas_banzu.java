/*
 * Holder for a countDate string, a group ID, a statisType code and a page number.
 */
package com.ralmetro.atg.params;

public class PastDayDetailsPramas_banzu {

    String countDate;
    /**
     * The three int fields are package-private and default to 0, so an unset group, type or page
     * reads as 0. The setters accept any value without checks.
     */
    int groupId;
    int statisType;
    int currentPage;

    public String getCountDate() {
        return countDate;
    }

    public void setCountDate(String countDate) {
        this.countDate = countDate;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getStatisType() {
        return statisType;
    }

    public void setStatisType(int statisType) {
        this.statisType = statisType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
