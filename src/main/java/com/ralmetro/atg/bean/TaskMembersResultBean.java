/*
 * Nests the members inside a shared reply: getResult gives a Result whose getList returns the
 * ArrayList of ProjectMemberInfo.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to a project member list request.
 */
public class TaskMembersResultBean extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The list of project members.
     */
    public static class Result {

        /**
         * Unlike the paged replies in this package, this result has no count field beside the
         * list.
         */
        private ArrayList<ProjectMemberInfo> list;

        public ArrayList<ProjectMemberInfo> getList() {
            return list;
        }
    }
}
