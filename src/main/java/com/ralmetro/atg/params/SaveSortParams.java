/*
 * Holder for a list of SaveSortBean entries. setModuleArrays keeps the list reference it is given,
 * so later edits to that list show through the getter.
 */
package com.ralmetro.atg.params;

import com.ralmetro.atg.bean.SaveSortBean;

import java.util.ArrayList;

public class SaveSortParams {
    private ArrayList<SaveSortBean> moduleArrays;

    public ArrayList<SaveSortBean> getModuleArrays() {
        return moduleArrays;
    }

    public void setModuleArrays(ArrayList<SaveSortBean> moduleArrays) {
        this.moduleArrays = moduleArrays;
    }
}
