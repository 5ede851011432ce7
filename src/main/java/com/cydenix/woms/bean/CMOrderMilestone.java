/*
 * Data holder for one milestone step of a CM order, with Gson mapping snake_case JSON keys to
 * String fields. It records the order and milestone, the approval, who submitted it and when, and
 * a status and result, all as plain text.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The CM Order Milestone Model Table
 */

public class CMOrderMilestone {

	public CMOrderMilestone() {

	}

	@Override
	public void finalize() throws Throwable {

	}

	@SerializedName("cm_order_milestone_id")
	private String cmOrderMilestoneId;

	@SerializedName("cm_order_id")
	private String cmOrderId;

	@SerializedName("cm_milestone")
	private String cmMilestone;

	@SerializedName("cm_milestone_approval")
	private String cmMilestoneApproval;

	@SerializedName("cm_submitted_by")
	private String cmSubmittedBy;

	@SerializedName("cm_submitted_date")
	private String cmSubmittedDate;

	/**
	 * cm_order_id and cm_status reuse CMOrder's key names, so the same JSON key fills the matching
	 * field in either class.
	 */
	@SerializedName("cm_status")
	private String cmStatus;

	@SerializedName("cm_result")
	private String cmResult;

	public String getCmOrderMilestoneId() {
		return cmOrderMilestoneId;
	}

	public void setCmOrderMilestoneId(String cmOrderMilestoneId) {
		this.cmOrderMilestoneId = cmOrderMilestoneId;
	}

	public String getCmOrderId() {
		return cmOrderId;
	}

	public void setCmOrderId(String cmOrderId) {
		this.cmOrderId = cmOrderId;
	}

	public String getCmMilestone() {
		return cmMilestone;
	}

	public void setCmMilestone(String cmMilestone) {
		this.cmMilestone = cmMilestone;
	}

	public String getCmMilestoneApproval() {
		return cmMilestoneApproval;
	}

	public void setCmMilestoneApproval(String cmMilestoneApproval) {
		this.cmMilestoneApproval = cmMilestoneApproval;
	}

	public String getCmSubmittedBy() {
		return cmSubmittedBy;
	}

	public void setCmSubmittedBy(String cmSubmittedBy) {
		this.cmSubmittedBy = cmSubmittedBy;
	}

	public String getCmSubmittedDate() {
		return cmSubmittedDate;
	}

	public void setCmSubmittedDate(String cmSubmittedDate) {
		this.cmSubmittedDate = cmSubmittedDate;
	}

	public String getCmStatus() {
		return cmStatus;
	}

	public void setCmStatus(String cmStatus) {
		this.cmStatus = cmStatus;
	}

	public String getCmResult() {
		return cmResult;
	}

	/**
	 * The parameter name is capitalized, but it is still assigned to the cmResult field.
	 */
	public void setCmResult(String CmResult) {
		this.cmResult = CmResult;
	}
}
