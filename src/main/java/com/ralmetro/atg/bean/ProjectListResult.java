/*
 * One page of a project list response: the page items, the page number, an overall count and
 * several per-category counters. All counters are primitive ints that default to 0, and nothing
 * here ties count to list.size() or to the sum of the category counters.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class ProjectListResult {
    private int count;//总数
    private int reNum;    //待办事宜
    private int useNum;    //办公用品
    private int endNum;    //已结束任务
    private int ongoingNum;    //进行中任务
    private int unconfirmedNum;    //待确认任务
    /**
     * Stored as given, so this class does not fix whether pages start at 0 or 1.
     */
    private int currentPage; //页数
    /**
     * Null until setList is called; the caller's ArrayList is kept itself rather than copied.
     */
    private ArrayList<ProjectListInfoBean> list;

    public int getReNum() {
        return reNum;
    }

    public void setReNum(int reNum) {
        this.reNum = reNum;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public int getOngoingNum() {
        return ongoingNum;
    }

    public void setOngoingNum(int ongoingNum) {
        this.ongoingNum = ongoingNum;
    }

    public int getUnconfirmedNum() {
        return unconfirmedNum;
    }

    public void setUnconfirmedNum(int unconfirmedNum) {
        this.unconfirmedNum = unconfirmedNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ArrayList<ProjectListInfoBean> getList() {
        return list;
    }

    public void setList(ArrayList<ProjectListInfoBean> list) {
        this.list = list;
    }
}
