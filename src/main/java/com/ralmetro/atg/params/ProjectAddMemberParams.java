/*
 * Same shape as AddGroupLeaderParams: an int project ID plus a ProjectMemberInfo list.
 * setProjMember stores the given list reference, so later changes to that list show through
 * getProjMember.
 */
package com.ralmetro.atg.params;

import com.ralmetro.atg.bean.ProjectMemberInfo;

import java.util.ArrayList;

public class ProjectAddMemberParams {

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
