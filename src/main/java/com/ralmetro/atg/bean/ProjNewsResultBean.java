/*
 * result is a bare ArrayList of ProjNews with no count or paging. getResult returns that list
 * itself.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply with the project messages, one entry for each kind of message.
 */
public class ProjNewsResultBean extends CommonResultBean {
    private ArrayList<ProjNews> result;

    public ArrayList<ProjNews> getResult() {
        return result;
    }
}
