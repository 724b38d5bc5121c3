/*
 * Read-only group totals: an id, name and leader, then counts of members, attendances, late and
 * early arrivals, absences, and pay.
 */
package com.ralmetro.atg.bean.dateaccountbean;

/**
 * Attendance totals of one work group; sal is a decimal string.
 */
public class DateAccount_iteminfo {

    private int groupId;
    private String groupName;
    private String leaderName;
    /**
     * The counts are ints that default to 0 when not sent, so a zero may mean either none or
     * missing.
     */
    private int groupMemberCount;
    private int allCount;
    private int lateCount;
    private int earlyCount;
    /**
     * Absences come as two separate counts, one of times and one of days, and the two are not
     * interchangeable.
     */
    private int absentTimesCount;
    private int absentDaysCount;
    /**
     * Must be parsed before arithmetic; a decimal type such as BigDecimal keeps its exact digits
     * where double may not.
     */
    private String sal;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public int getGroupMemberCount() {
        return groupMemberCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getLateCount() {
        return lateCount;
    }

    public int getEarlyCount() {
        return earlyCount;
    }

    public int getAbsentTimesCount() {
        return absentTimesCount;
    }

    public int getAbsentDaysCount() {
        return absentDaysCount;
    }

    public String getSal() {
        return sal;
    }
}
