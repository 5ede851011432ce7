/*
 * Carries one PM order record as Gson maps it from JSON: each private String field is bound to a
 * snake_case key by its SerializedName annotation. Gson reads and writes the fields directly, so
 * the getters and setters serve only Java callers. Every value, including dates, flags and ids,
 * stays a String, so any parsing is left to whoever reads it. Keys absent from the payload leave
 * their fields null.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class PMOrderStaff {
	@SerializedName("exp_date")
	private String expDate;
	/**
	 * wf_trx_id is the same key Site binds, but the accessors here are spelled
	 * getWfTrxID/setWfTrxID while Site uses getWfTrxId/setWfTrxId.
	 */
	@SerializedName("wf_trx_id")
	private String wfTrxID;
	/**
	 * pmPeriodID is reached through two accessor pairs, getPmPeriodID/setPmPeriodID and
	 * getPmPeriodeID/setPmPeriodeID, so a write through either pair is seen by both getters.
	 */
	@SerializedName("pm_period_id")
	private String pmPeriodID;
	/**
	 * Holds the blocked flag as the raw string from the payload; it is not converted to a boolean,
	 * so callers compare its text.
	 */
	@SerializedName("is_blocked")
	private String isBlocked;
	@SerializedName("pm_updated_date")
	private String pmUpdatedDate;
	@SerializedName("pm_updated_by")
	private String pmUpdatedBy;

	@SerializedName("pm_order_id")
	private String pmOrderId;
	@SerializedName("pm_status")
	private String pmStatus;
	/**
	 * The created, deadline and service dates arrive as strings in whatever format the payload
	 * uses; nothing in this class checks or parses them.
	 */
	@SerializedName("pm_created_date")
	private String pmCreatedDate;
	@SerializedName("pm_deadline_date")
	private String pmDeadlineDate;
	@SerializedName("pm_service_date")
	private String pmServiceDate;
	@SerializedName("pm_remark")
	private String pmRemark;
	@SerializedName("pm_vendor_pic")
	private String pmVendorPic;
	@SerializedName("site_id")
	private String siteId;
	@SerializedName("vendor_id")
	private String vendorId;
	@SerializedName("pm_order_period_id")
	private String pmOrderPeriodId;
	@SerializedName("pm_order_period_desc")
	private String pmOrderPeriodDesc;
	/**
	 * The region field is bound to the cmi_region key, not to a key named region, so getRegion
	 * returns the cmi_region value; Site keeps region and cmi_region as two separate fields.
	 */
	@SerializedName("cmi_region")
	private String region;
	@SerializedName("site_name")
	private String siteName;
	/**
	 * Names are stored beside the site_id and vendor_id values, each read from its own key;
	 * nothing here keeps a name in step with its id.
	 */
	@SerializedName("vendor_name")
	private String vendorName;

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public String getWfTrxID() {
		return wfTrxID;
	}

	public void setWfTrxID(String wfTrxID) {
		this.wfTrxID = wfTrxID;
	}

	public String getIsBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(String isBlocked) {
		this.isBlocked = isBlocked;
	}

	public String getPmPeriodID() {
		return pmPeriodID;
	}

	public void setPmPeriodID(String pmPeriodID) {
		this.pmPeriodID = pmPeriodID;
	}

	public String getPmUpdatedDate() {
		return pmUpdatedDate;
	}

	public void setPmUpdatedDate(String pmUpdatedDate) {
		this.pmUpdatedDate = pmUpdatedDate;
	}

	public String getPmUpdatedBy() {
		return pmUpdatedBy;
	}

	public void setPmUpdatedBy(String pmUpdatedBy) {
		this.pmUpdatedBy = pmUpdatedBy;
	}

	/**
	 * Second getter for pmPeriodID; it returns the same value as getPmPeriodID.
	 */
	public String getPmPeriodeID() {
		return pmPeriodID;
	}

	/**
	 * Writes pmPeriodID just as setPmPeriodID does, so whichever of the two setters runs last
	 * decides the value.
	 */
	public void setPmPeriodeID(String pmPeriodeID) {
		this.pmPeriodID = pmPeriodeID;
	}

	public String getPmOrderId() {
		return pmOrderId;
	}

	public void setPmOrderId(String pmOrderId) {
		this.pmOrderId = pmOrderId;
	}

	public String getPmStatus() {
		return pmStatus;
	}

	public void setPmStatus(String pmStatus) {
		this.pmStatus = pmStatus;
	}

	public String getPmRemark() {
		return pmRemark;
	}

	public void setPmRemark(String pmRemark) {
		this.pmRemark = pmRemark;
	}

	public String getPmCreatedDate() {
		return pmCreatedDate;
	}

	public void setPmCreatedDate(String pmCreatedDate) {
		this.pmCreatedDate = pmCreatedDate;
	}

	public String getPmDeadlineDate() {
		return pmDeadlineDate;
	}

	public void setPmDeadlineDate(String pmDeadlineDate) {
		this.pmDeadlineDate = pmDeadlineDate;
	}

	public String getPmServiceDate() {
		return pmServiceDate;
	}

	public void setPmServiceDate(String pmServiceDate) {
		this.pmServiceDate = pmServiceDate;
	}

	public String getPmVendorPic() {
		return pmVendorPic;
	}

	public void setPmVendorPic(String pmVendorPic) {
		this.pmVendorPic = pmVendorPic;
	}

	public String getPmOrderPeriodDesc() {
		return pmOrderPeriodDesc;
	}

	public void setPmOrderPeriodDesc(String pmOrderPeriodDesc) {
		this.pmOrderPeriodDesc = pmOrderPeriodDesc;
	}

	public String getPmOrderPeriodId() {
		return pmOrderPeriodId;
	}

	public void setPmOrderPeriodId(String pmOrderPeriodId) {
		this.pmOrderPeriodId = pmOrderPeriodId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	/**
	 * Returns the value Gson read from the cmi_region key.
	 */
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

}
