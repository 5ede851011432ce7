/*
 * Data holder for one CM order record that Gson fills from JSON or writes to it, with each
 * snake_case key named in @SerializedName bound to a String field. Every field is kept as raw
 * text, including the dates and the delete flag, so callers must parse or compare the values
 * themselves. The no-argument constructor leaves every field null until Gson or the setters assign
 * it.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The CM Order Model Table
 */

public class CMOrder {

	@SerializedName("cm_order_id")
	private String cmOrderId;

	@SerializedName("cm_tt_no")
	private String cmTtNo;

	@SerializedName("cm_site_id")
	private String cmSiteId;

	@SerializedName("cm_vendor_id")
	private String cmVendorId;

	@SerializedName("cm_vendor_pic")
	private String cmVendorPic;

	@SerializedName("cm_status")
	private String cmStatus;

	@SerializedName("cm_curr_action")
	private String cmCurrAction;

	@SerializedName("cm_severity")
	private String cmSeverity;

	@SerializedName("cm_remark")
	private String cmRemark;

	/**
	 * Timestamps are stored as the exact text received and no format is checked here, so a
	 * malformed date fails only where it is later parsed.
	 */
	@SerializedName("cm_tt_datetime")
	private String cmTtDatetime;

	@SerializedName("cm_tt_target_time")
	private String cmTtTargetTime;

	@SerializedName("cm_created_date")
	private String cmCreatedDate;

	@SerializedName("cm_updated_date")
	private String cmUpdatedDate;

	@SerializedName("cm_updated_by")
	private String cmUpdatedBy;

	/**
	 * The delete flag is a String here but an int in PMOrder, so code that handles both order
	 * types cannot test it the same way.
	 */
	@SerializedName("cm_delete_flag")
	private String cmDeleteFlag;

	/**
	 * wf_trx_id is the one key without the cm_ prefix, and PMOrder reads the same key, so both
	 * order types carry this id under one name.
	 */
	@SerializedName("wf_trx_id")
	private String wfTrxId;

	public CMOrder() {

	}

	@Override
	public void finalize() throws Throwable {

	}

	public String getCmOrderId() {
		return cmOrderId;
	}

	public void setCmOrderId(String cmOrderId) {
		this.cmOrderId = cmOrderId;
	}

	public String getCmTtNo() {
		return cmTtNo;
	}

	public void setCmTtNo(String cmTtNo) {
		this.cmTtNo = cmTtNo;
	}

	public String getCmSiteId() {
		return cmSiteId;
	}

	public void setCmSiteId(String cmSiteId) {
		this.cmSiteId = cmSiteId;
	}

	public String getCmVendorId() {
		return cmVendorId;
	}

	public void setCmVendorId(String cmVendorId) {
		this.cmVendorId = cmVendorId;
	}

	public String getCmVendorPic() {
		return cmVendorPic;
	}

	public void setCmVendorPic(String cmVendorPic) {
		this.cmVendorPic = cmVendorPic;
	}

	public String getCmStatus() {
		return cmStatus;
	}

	public void setCmStatus(String cmStatus) {
		this.cmStatus = cmStatus;
	}

	public String getCmCurrAction() {
		return cmCurrAction;
	}

	public void setCmCurrAction(String cmCurrAction) {
		this.cmCurrAction = cmCurrAction;
	}

	public String getCmSeverity() {
		return cmSeverity;
	}

	public void setCmSeverity(String cmSeverity) {
		this.cmSeverity = cmSeverity;
	}

	public String getCmRemark() {
		return cmRemark;
	}

	public void setCmRemark(String cmRemark) {
		this.cmRemark = cmRemark;
	}

	public String getCmTtDatetime() {
		return cmTtDatetime;
	}

	public void setCmTtDatetime(String cmTtDatetime) {
		this.cmTtDatetime = cmTtDatetime;
	}

	public String getCmTtTargetTime() {
		return cmTtTargetTime;
	}

	public void setCmTtTargetTime(String cmTtTargetTime) {
		this.cmTtTargetTime = cmTtTargetTime;
	}

	public String getCmCreatedDate() {
		return cmCreatedDate;
	}

	public void setCmCreatedDate(String cmCreatedDate) {
		this.cmCreatedDate = cmCreatedDate;
	}

	public String getCmUpdatedDate() {
		return cmUpdatedDate;
	}

	public void setCmUpdatedDate(String cmUpdatedDate) {
		this.cmUpdatedDate = cmUpdatedDate;
	}

	public String getCmUpdatedBy() {
		return cmUpdatedBy;
	}

	public void setCmUpdatedBy(String cmUpdatedBy) {
		this.cmUpdatedBy = cmUpdatedBy;
	}

	public String getCmDeleteFlag() {
		return cmDeleteFlag;
	}

	public void setCmDeleteFlag(String cmDeleteFlag) {
		this.cmDeleteFlag = cmDeleteFlag;
	}

	public String getWfTrxId() {
		return wfTrxId;
	}

	public void setWfTrxId(String wfTrxId) {
		this.wfTrxId = wfTrxId;
	}
}
