/*
 * Serializable bean for one visa data entry: eight String fields, each with a plain getter and
 * setter and no validation, so every field is null until set.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance travel in an Intent extra or be written with Java
 * serialization; every field type is itself serializable.
 */
public class Xminfo_item implements Serializable {
	private String id;
	private String visaCode;
	private String visaData;
	private String dataRegular;
	/**
	 * These flag-like values are held as text, so whatever string is set is returned unchanged,
	 * with no conversion to boolean.
	 */
	private String isHasProjData;
	private String isFinishUpload;
	private String submitStatus;
	private String delateFlag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVisaCode() {
		return visaCode;
	}
	public void setVisaCode(String visaCode) {
		this.visaCode = visaCode;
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
		this.dataRegular = dataRegular;
	}
	public String getIsHasProjData() {
		return isHasProjData;
	}
	public void setIsHasProjData(String isHasProjData) {
		this.isHasProjData = isHasProjData;
	}
	public String getIsFinishUpload() {
		return isFinishUpload;
	}
	public void setIsFinishUpload(String isFinishUpload) {
		this.isFinishUpload = isFinishUpload;
	}
	public String getSubmitStatus() {
		return submitStatus;
	}
	public void setSubmitStatus(String submitStatus) {
		this.submitStatus = submitStatus;
	}
	public String getDelateFlag() {
		return delateFlag;
	}
	public void setDelateFlag(String delateFlag) {
		this.delateFlag = delateFlag;
	}
}
