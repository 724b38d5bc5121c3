/*
 * Holder for a single string id, with getter and setter.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

public class BianhaoParams {
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
