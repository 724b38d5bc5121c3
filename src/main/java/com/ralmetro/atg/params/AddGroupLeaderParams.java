/*
 * Holder pairing an int project ID with a list of ProjectMemberInfo. setProjMember keeps the list
 * reference it is given, so later changes to that list show through getProjMember.
 */
package com.ralmetro.atg.params;

import com.ralmetro.atg.bean.ProjectMemberInfo;

import java.util.ArrayList;

public class AddGroupLeaderParams {
    private int projId;
    private ArrayList<ProjectMemberInfo> projMember;

    public int getProjId() {
        return projId;
    }

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public ArrayList<ProjectMemberInfo> getProjMember() {
        return projMember;
    }

    public void setProjMember(ArrayList<ProjectMemberInfo> projMember) {
        this.projMember = projMember;
    }
}
