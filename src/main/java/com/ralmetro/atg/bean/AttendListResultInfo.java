/*
 * Groups a list of AttendListResultDetailInfo records with a createDate string; both start null
 * and the setters replace them whole rather than merging.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class AttendListResultInfo {
	
	private ArrayList<AttendListResultDetailInfo> records;
	private String createDate;
	
	
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public ArrayList<AttendListResultDetailInfo> getRecords() {
		return records;
	}
	public void setRecords(ArrayList<AttendListResultDetailInfo> records) {
		this.records = records;
	}
	
}
