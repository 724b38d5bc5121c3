/*
 * Describes one project entry for a user: the project id, the user's role in it, a worker group
 * id, binding and audit-count strings, a list of WorkerGroupWorke entries and a ProjInfo object.
 * It is Serializable, so the nested list and ProjInfo must be serializable as well for a whole
 * instance to serialize.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;
import java.util.List;

public class CurrentProSort implements Serializable {

	/**
	 * The three ids are primitive ints, so an unset value reads as 0 and cannot be told apart from
	 * a real 0.
	 */
	private int projId;

	private int userRole;

	private int workerGroupId;
	private String isBinding;
	private String auditStatusCount;

	public String getIsBinding() {
		return isBinding;
	}

	public String getAuditStatusCount() {
		return auditStatusCount;
	}

	public void setAuditStatusCount(String auditStatusCount) {
		this.auditStatusCount = auditStatusCount;
	}

	public void setIsBinding(String isBinding) {
		this.isBinding = isBinding;
	}

	private List<WorkerGroupWorke> kqWorkerGroupWorkeNums;

	private ProjInfo projInfo;

	public int getProjId() {
		return projId;
	}

	public void setProjId(int projId) {
		this.projId = projId;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public int getWorkerGroupId() {
		return workerGroupId;
	}

	public void setWorkerGroupId(int workerGroupId) {
		this.workerGroupId = workerGroupId;
	}

	public List<WorkerGroupWorke> getKqWorkerGroupWorkeNums() {
		return kqWorkerGroupWorkeNums;
	}

	public void setKqWorkerGroupWorkeNums(List<WorkerGroupWorke> kqWorkerGroupWorkeNums) {
		this.kqWorkerGroupWorkeNums = kqWorkerGroupWorkeNums;
	}

	public ProjInfo getProjInfo() {
		return projInfo;
	}

	public void setProjInfo(ProjInfo projInfo) {
		this.projInfo = projInfo;
	}
}
