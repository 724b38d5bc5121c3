/*
 * Holds one page of HesuanInfo entries together with a count and the current page number. The
 * values are stored as given, and nothing ties the count to the list size.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class YesHesuanlistinfo {

    private ArrayList<HesuanInfo> list;

    private int count ;
    private int currentPage ;

    /**
     * The list field is exposed as getHesuanlist and setHesuanlist, so mapping by accessor name
     * uses hesuanlist while field-based mapping uses list.
     */
    public ArrayList<HesuanInfo> getHesuanlist() {
        return list;
    }


    public int getCount() {
        return count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setHesuanlist(ArrayList<HesuanInfo> hesuanlist) {
        this.list = hesuanlist;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
