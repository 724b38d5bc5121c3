/*
 * Serializable record of one company's registration details tied to a project id: name, contact
 * name, address, tax registration number, certifying agency, credit code, registered capital and
 * local company. Every field is a plain string stored exactly as given, with no format checks, so
 * empty or malformed values pass straight through.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class CompanyInformationInfo implements Serializable{
	private String name;
	private String contactName;
	private String address;
	/**
	 * Project id is a string here while CurrentProSort keeps its project id as an int, so moving a
	 * value between them needs a conversion.
	 */
	private String projId;
	//税务登记号码
	private String taxIdentificationNum;
	//注册证授权机构
	private String certificateAgencies;
	//统一社会信用代码
	private String creditCode;
	//注册资本
	private String registeredCapital;
	//地方公司
	private String localCompany;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getProjId() {
		return projId;
	}
	public void setProjId(String projId) {
		this.projId = projId;
	}
	public String getTaxIdentificationNum() {
		return taxIdentificationNum;
	}
	public void setTaxIdentificationNum(String taxIdentificationNum) {
		this.taxIdentificationNum = taxIdentificationNum;
	}
	public String getCertificateAgencies() {
		return certificateAgencies;
	}
	public void setCertificateAgencies(String certificateAgencies) {
		this.certificateAgencies = certificateAgencies;
	}
	public String getCreditCode() {
		return creditCode;
	}
	public void setCreditCode(String creditCode) {
		this.creditCode = creditCode;
	}
	/**
	 * Returns the capital as text, so comparing or adding it up needs parsing first.
	 */
	public String getRegisteredCapital() {
		return registeredCapital;
	}
	public void setRegisteredCapital(String registeredCapital) {
		this.registeredCapital = registeredCapital;
	}
	public String getLocalCompany() {
		return localCompany;
	}
	public void setLocalCompany(String localCompany) {
		this.localCompany = localCompany;
	}
	
	

	
	
}
