/*
 * Orders members by sort letter: "@" sorts before everything, "#" after everything, and any other
 * letters compare as strings.
 */
package com.ralmetro.atg.tools;

import com.ralmetro.atg.bean.ProjectMemberInfo;

import java.util.Comparator;

/**
 * 按拼音首字母排序
 * */

public class PinyinComparator implements Comparator<ProjectMemberInfo> {

	@Override
	public int compare(ProjectMemberInfo o1, ProjectMemberInfo o2) {
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("@")
				|| o2.getSortLetter().equals("#")) {
			// Either o1 is "@" or o2 is "#", so o1 goes first.
			return -1;
		} else if (o1.getSortLetter().equals("#")
				|| o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}

}
