/*
 * Wrapper around a list of CustomVisaData. The list starts empty rather than null, and the setter
 * replaces it with the given reference.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.util.ArrayList;
import java.util.List;

public class CustomVisaDataList {
	private List<CustomVisaData> customVisaDataList=new ArrayList<CustomVisaData>();

	public List<CustomVisaData> getCustomVisaDataList() {
		return customVisaDataList;
	}

	public void setCustomVisaDataList(List<CustomVisaData> customVisaDataList) {
		this.customVisaDataList = customVisaDataList;
	}
	
}
