/*
 * Orders ProjectMemberInfo items by sort letter, with "@" before everything, "#" after everything,
 * and other letters in String order.
 */
package com.ralmetro.atg.utils;

import com.ralmetro.atg.bean.ProjectMemberInfo;

import java.util.Comparator;

public class LetterCompare implements Comparator<ProjectMemberInfo> {


    @Override
    public int compare(ProjectMemberInfo o1, ProjectMemberInfo o2) {

        // Equal letters tie first; e.g. "@" vs "A" gives -1, "A" vs "#" gives -1, "#" vs "B" gives
        // 1, and "B" vs "C" falls through to compareTo.
        if (o1.getSortLetter().equals(o2.getSortLetter())) {
            return 0;
        } else if (o1.getSortLetter().equals("@")
                || o2.getSortLetter().equals("#")) {
            return -1;
        } else if (o1.getSortLetter().equals("#")
                || o2.getSortLetter().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetter().compareTo(o2.getSortLetter());
        }
    }
}
