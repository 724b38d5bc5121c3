/*
 * Holder for a list of AddPeopleInfo and a String project ID, both in package-private fields.
 */
package com.ralmetro.atg.params;

import com.ralmetro.atg.bean.AddPeopleInfo;

import java.util.ArrayList;

public class AddPeopleParams {

    ArrayList<AddPeopleInfo> workerMessage;

    String projId;

    /**
     * getList and setList read and write the workerMessage field, so the accessor name and the
     * field name differ.
     */
    public ArrayList<AddPeopleInfo> getList() {
        return workerMessage;
    }

    public void setList(ArrayList<AddPeopleInfo> list) {
        this.workerMessage = list;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }
}
