/*
 * Wraps the modules as an ArrayList result. getResult hands back the list itself, so changing it
 * changes this reply.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply with the modules of the app center in their order.
 */
public class SortAppResult extends CommonResultBean {

    private ArrayList<SortAppBean> result;

    public ArrayList<SortAppBean> getResult() {
        return result;
    }
}
