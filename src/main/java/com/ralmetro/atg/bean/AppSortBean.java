/*
 * Pairs a user id with that user's list of AppSortProInfo entries.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class AppSortBean {
	private String userId;
	/**
	 * Prints the user id in quotes and the list through its own toString; null fields print as
	 * null.
	 */
	@Override
	public String toString() {
		return "AppSortBean{" +
				"userId='" + userId + '\'' +
				", sortInfo=" + sortInfo +
				'}';
	}

	private ArrayList<AppSortProInfo> sortInfo;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public ArrayList<AppSortProInfo> getSortInfo() {
		return sortInfo;
	}
	public void setSortInfo(ArrayList<AppSortProInfo> sortInfo) {
		this.sortInfo = sortInfo;
	}

}
