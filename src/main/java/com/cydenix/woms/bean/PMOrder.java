/*
 * Data holder for one PM order record that Gson binds to JSON through the keys named in
 * @SerializedName. Most values are Strings, including the dates and status. The tenant count and
 * delete flag are ints, which default to 0 when their keys are absent.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The PM Order Model Table
 */

public class PMOrder{


	@SerializedName("pm_order_id")
	private String pmOrderID;

	/**
	 * Java names and JSON keys differ here: pmOrderPeriodeID reads pm_order_period_id and
	 * pmPeriodeID reads pm_period_id. When tracing a value, search by key, not by field name.
	 */
	@SerializedName("pm_order_period_id")
	private String pmOrderPeriodeID;

	@SerializedName("pm_period_id")
	private String pmPeriodeID;

	@SerializedName("pm_site_id")
	private String pmSiteID;

	@SerializedName("pm_vendor_id")
	private String pmVendorID;

	@SerializedName("pm_status")
	private String pmStatus;

	@SerializedName("pm_vendor_pic")
	private String pmVendorPic;

	/**
	 * This is an int, so a missing key leaves 0, which cannot be told apart from a real count of
	 * zero.
	 */
	@SerializedName("pm_tenant_count")
	private int pmTenantCount;

	@SerializedName("pm_remark")
	private String pmRemark;

	@SerializedName("pm_created_date")
	private String pmCreatedDate;

	/**
	 * This key is spelled pm_update_date, while the editor key below is pm_updated_by. Both
	 * spellings must stay as they are to match the JSON.
	 */
	@SerializedName("pm_update_date")
	private String pmUpdateDate;

	@SerializedName("pm_deadline_date")
	private String pmDeadlineDate;

	/**
	 * The delete flag is an int here but a String in CMOrder, so tests on it differ between the
	 * two order types.
	 */
	@SerializedName("pm_delete_flag")
	private int pmDeleteFlag;

	@SerializedName("pm_result")
	private String pmResult;

	/**
	 * wf_trx_id has no pm_ prefix and is the same key CMOrder uses.
	 */
	@SerializedName("wf_trx_id")
	private String wfTrxID;

	@SerializedName("pm_updated_by")
	private String pmUpdatedBy;

	@SerializedName("pm_service_date")
	private String pmServiceDate;

	/**
	 * site_name also has no pm_ prefix and is held as its own String beside pmSiteID.
	 */
	@SerializedName("site_name")
	private String siteName;

	/**
	 * Fields stay null or 0 until Gson or the setters fill them.
	 */
	public PMOrder() {

	}

	@Override
	public void finalize() throws Throwable {

	}

	public String getPmOrderID() {
		return pmOrderID;
	}

	public void setPmOrderID(String pmOrderID) {
		this.pmOrderID = pmOrderID;
	}

	public String getPmOrderPeriodeID() {
		return pmOrderPeriodeID;
	}

	public void setPmOrderPeriodeID(String pmOrderPeriodeID) {
		this.pmOrderPeriodeID = pmOrderPeriodeID;
	}

	public String getPmPeriodeID() {
		return pmPeriodeID;
	}

	public void setPmPeriodeID(String pmPeriodeID) {
		this.pmPeriodeID = pmPeriodeID;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getPmSiteID() {
		return pmSiteID;
	}

	public void setPmSiteID(String pmSiteID) {
		this.pmSiteID = pmSiteID;
	}

	public String getPmVendorID() {
		return pmVendorID;
	}

	public void setPmVendorID(String pmVendorID) {
		this.pmVendorID = pmVendorID;
	}


	public String getPmStatus() {
		return pmStatus;
	}

	public void setPmStatus(String pmStatus) {
		this.pmStatus = pmStatus;
	}

	public String getPmVendorPic() {
		return pmVendorPic;
	}

	public void setPmVendorPic(String pmVendorPic) {
		this.pmVendorPic = pmVendorPic;
	}
	public String getPmRemark() {
		return pmRemark;
	}

	public void setPmRemark(String pmRemark) {
		this.pmRemark = pmRemark;
	}

	public int getPmTenantCount() {
		return pmTenantCount;
	}

	public void setPmTenantCount(int pmTenantCount) {
		this.pmTenantCount = pmTenantCount;
	}

	public String getPmCreatedDate() {
		return pmCreatedDate;
	}

	public void setPmCreatedDate(String pmCreatedDate) {
		this.pmCreatedDate = pmCreatedDate;
	}

	public String getPmUpdateDate() {
		return pmUpdateDate;
	}

	public void setPmUpdateDate(String pmUpdateDate) {
		this.pmUpdateDate = pmUpdateDate;
	}
	public String getPmDeadlineDate() {
		return pmDeadlineDate;
	}

	public void setPmDeadlineDate(String pmDeadlineDate) {
		this.pmDeadlineDate = pmDeadlineDate;
	}

	public int getPmDeleteFlag() {
		return pmDeleteFlag;
	}

	public void setPmDeleteFlag(int pmDeleteFlag) {
		this.pmDeleteFlag = pmDeleteFlag;
	}

	public String getPmResult() {
		return pmResult;
	}

	public void setPmResult(String pmResult) {
		this.pmResult = pmResult;
	}

	public String getWfTrxID() {
		return wfTrxID;
	}

	public void setWfTrxID(String wfTrxID) {
		this.wfTrxID = wfTrxID;
	}

	public String getPmUpdatedBy() {
		return pmUpdatedBy;
	}

	public void setPmUpdatedBy(String pmUpdatedBy) {
		this.pmUpdatedBy = pmUpdatedBy;
	}

	public String getPmServiceDate() {
		return pmServiceDate;
	}

	public void setPmServiceDate(String pmServiceDate) {
		this.pmServiceDate = pmServiceDate;
	}

}
