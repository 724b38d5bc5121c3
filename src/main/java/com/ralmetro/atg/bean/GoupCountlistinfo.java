/*
 * Holds a worker count, a second count and a list of Groupiteminfo entries; both counts are
 * primitive ints that default to 0 and neither is computed from the list, so callers must set them
 * alongside it.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class GoupCountlistinfo {
    private int kqWorkerNumber;

    private int count;

    private ArrayList<Groupiteminfo> list;

    public ArrayList<Groupiteminfo> getList() {
        return list;
    }

    public int getKqWorkerNumber() {
        return kqWorkerNumber;
    }

    public void setKqWorkerNumber(int kqWorkerNumber) {
        this.kqWorkerNumber = kqWorkerNumber;
    }

    public int getCount() {
        return count;
    }

    public void setList(ArrayList<Groupiteminfo> list) {
        this.list = list;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
