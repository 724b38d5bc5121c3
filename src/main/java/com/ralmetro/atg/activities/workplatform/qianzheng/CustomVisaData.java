/*
 * Data holder for one custom visa entry. It has an id, the custom content and a rule flag, each a
 * string with a plain getter and setter.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

public class CustomVisaData {
	private String  id;//自定义签证Id

	private String  visaData;//自定义内容

	private String  dataRegular;//规范标识

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVisaData() {
		return visaData;
	}

	public void setVisaData(String visaData) {
		this.visaData = visaData;
	}

	public String getDataRegular() {
		return dataRegular;
	}

	public void setDataRegular(String dataRegular) {
		this.dataRegular = dataRegular;}

}
