/*
 * Holds four strings for a successful entry: monthly salary, other fees, attendance shift and
 * worker id. The getters and setters store and return each value as given, null included, with no
 * checks or conversion.
 */
package com.ralmetro.atg.activities.workplatform.labour;

/**
 * 录入成功所需要的重要携带信息Bean
 *
 */
public class SuccessforInfo {
	private String monthSalary; //月薪
	private String otherFee; //其他费用
	private String checkWorkShifts;//考勤班次
	private String workerId;

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getOtherFee() {
		return otherFee;
	}
	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}
	public String getMonthSalary() {
		return monthSalary;
	}
	public void setMonthSalary(String monthSalary) {
		this.monthSalary = monthSalary;
	}
	public String getCheckWorkShifts() {
		return checkWorkShifts;
	}
	public void setCheckWorkShifts(String checkWorkShifts) {
		this.checkWorkShifts = checkWorkShifts;
	}

}
