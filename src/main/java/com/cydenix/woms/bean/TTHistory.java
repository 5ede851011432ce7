/*
 * Binds one history entry from JSON through Gson keys: its own tt_h_id, the tt_no it refers to,
 * and the source, user, date, status, remark, attachment and type of that entry. All values are
 * Strings, so the date is not parsed and any ordering of entries is left to callers. Keys absent
 * from the payload leave their fields null.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class TTHistory {
	
	@SerializedName("tt_h_id")
	private String ttHId;
	
	/**
	 * tt_no is the one key without the tt_h_ prefix; tt_h_id is the key for the entry's own id.
	 */
	@SerializedName("tt_no")
	private String ttNo;
	@SerializedName("tt_h_source")
	private String ttHSource;

	@SerializedName("tt_h_user")
	private String ttHUser;

	@SerializedName("tt_h_date")
	private String ttHDate;

	@SerializedName("tt_h_status")
	private String ttHStatus;

	@SerializedName("tt_h_remark")
	private String ttHRemark;

	/**
	 * tt_h_attachment is a single string, so one entry holds exactly one attachment value as the
	 * payload sent it.
	 */
	@SerializedName("tt_h_attachment")
	private String ttHAttachment;

	@SerializedName("tt_h_type")
	private String ttHType;

	public String getTtHId() {
		return ttHId;
	}

	public void setTtHId(String ttHId) {
		this.ttHId = ttHId;
	}

	public String getTtNo() {
		return ttNo;
	}

	public void setTtNo(String ttNo) {
		this.ttNo = ttNo;
	}

	public String getTtHSource() {
		return ttHSource;
	}

	public void setTtHSource(String ttHSource) {
		this.ttHSource = ttHSource;
	}

	public String getTtHUser() {
		return ttHUser;
	}

	public void setTtHUser(String ttHUser) {
		this.ttHUser = ttHUser;
	}

	public String getTtHDate() {
		return ttHDate;
	}

	public void setTtHDate(String ttHDate) {
		this.ttHDate = ttHDate;
	}

	public String getTtHStatus() {
		return ttHStatus;
	}

	public void setTtHStatus(String ttHStatus) {
		this.ttHStatus = ttHStatus;
	}

	public String getTtHRemark() {
		return ttHRemark;
	}

	public void setTtHRemark(String ttHRemark) {
		this.ttHRemark = ttHRemark;
	}

	public String getTtHAttachment() {
		return ttHAttachment;
	}

	public void setTtHAttachment(String ttHAttachment) {
		this.ttHAttachment = ttHAttachment;
	}

	public String getTtHType() {
		return ttHType;
	}

	public void setTtHType(String ttHType) {
		this.ttHType = ttHType;
	}

}
