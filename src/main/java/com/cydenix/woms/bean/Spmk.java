/*
 * Gson-mapped record keyed by spmk_tt_no with result, total, remark, status and wf_trx_id, plus
 * creation and update dates and users. Every field is a String, dates and total included, so no
 * number or date format is checked at parse time. The keys use update_date and update_by, not the
 * updated_ forms that User uses; the annotation values, not the Java names, decide which keys are
 * read.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Spmk {
	@SerializedName("spmk_tt_no")
	private String spmkTtNo;

	@SerializedName("spmk_result")
	private String spmkResult;

	/**
	 * The total is text; a caller that sums it must parse it, and a non-numeric value fails only
	 * there.
	 */
	@SerializedName("spmk_total")
	private String spmkTotal;

	@SerializedName("spmk_remark")
	private String spmkRemark;

	@SerializedName("created_date")
	private String createdDate;

	@SerializedName("created_by")
	private String createdBy;

	@SerializedName("update_date")
	private String updateDate;

	@SerializedName("update_by")
	private String updateBy;

	@SerializedName("status")
	private String status;

	@SerializedName("wf_trx_id")
	private String wfTrxId;

	public String getSpmkTtNo() {
		return spmkTtNo;
	}

	public void setSpmkTtNo(String spmkTtNo) {
		this.spmkTtNo = spmkTtNo;
	}

	public String getSpmkResult() {
		return spmkResult;
	}

	public void setSpmkResult(String spmkResult) {
		this.spmkResult = spmkResult;
	}

	public String getSpmkTotal() {
		return spmkTotal;
	}

	public void setSpmkTotal(String spmkTotal) {
		this.spmkTotal = spmkTotal;
	}

	public String getSpmkRemark() {
		return spmkRemark;
	}

	public void setSpmkRemark(String spmkRemark) {
		this.spmkRemark = spmkRemark;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWfTrxId() {
		return wfTrxId;
	}

	public void setWfTrxId(String wfTrxId) {
		this.wfTrxId = wfTrxId;
	}
}
