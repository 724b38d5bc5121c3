/*
 * Serializable container for one visa detail: a BusinessVisa plus its quote list and data list,
 * with a visa code and project name kept beside them.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XmInfoClass implements Serializable{
	/**
	 * The three nested members start as empty objects, so their getters return non-null values
	 * until a setter stores null.
	 */
	private BusinessVisa businessVisa = new BusinessVisa();
	private List<VisaQuoteList> visaQuoteList = new ArrayList<>();
	private List<ProjVisaDataList> projVisaDataList = new ArrayList<>();
	private String visaCode;
	private String projName;
	public String getVisaCode() {
		return visaCode;
	}

	public void setVisaCode(String visaCode) {
		this.visaCode = visaCode;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public BusinessVisa getBusinessVisa() {
		return businessVisa;
	}

	public void setBusinessVisa(BusinessVisa businessVisa) {
		this.businessVisa = businessVisa;
	}

	public List<VisaQuoteList> getVisaQuoteList() {
		return visaQuoteList;
	}

	public void setVisaQuoteList(List<VisaQuoteList> visaQuoteList) {
		this.visaQuoteList = visaQuoteList;
	}

	public List<ProjVisaDataList> getProjVisaDataList() {
		return projVisaDataList;
	}

	public void setProjVisaDataList(List<ProjVisaDataList> projVisaDataList) {
		this.projVisaDataList = projVisaDataList;
	}

}
