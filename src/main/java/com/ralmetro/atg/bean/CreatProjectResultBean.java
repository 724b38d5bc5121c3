/*
 * Adds one CreatProjectResult payload to the fields inherited from CommonResultBean, so a response
 * carries both.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class CreatProjectResultBean extends CommonResultBean implements Serializable {
	private CreatProjectResult result;
	public CreatProjectResult getResult() {
		return result;
	}
	public void setResult(CreatProjectResult result) {
		this.result = result;
	}

}
