/*
 * Wraps one list of AppSortBean entries.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class AllSortBean {

	/**
	 * The output nests each AppSortBean's own toString, so the whole list prints; a null list
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "AllSortBean{" +
				"allAppSortBean=" + allAppSortBean +
				'}';
	}

	private ArrayList<AppSortBean> allAppSortBean;

	public ArrayList<AppSortBean> getAllAppSortBean() {
		return allAppSortBean;
	}

	public void setAllAppSortBean(ArrayList<AppSortBean> allAppSortBean) {
		this.allAppSortBean = allAppSortBean;
	}

}
