/*
 * Binds one tenant line of a site from JSON through Gson SerializedName keys, tying a tenant_id
 * and line_num to a site_id, with product, electricity and hand-over details beside them. Every
 * field is a String, including kva and the hand-over date, so no numeric or date parsing happens
 * here. Keys missing from the payload leave their fields null.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class SiteTenant {
	@SerializedName("site_id")
	private String siteId;
	/**
	 * tenant_id, line_num and tenant_num are three separate keys; this class does not derive one
	 * from another or enforce any uniqueness across records.
	 */
	@SerializedName("tenant_id")
	private String tenantId;
	@SerializedName("line_num")
	private String lineNum;
	@SerializedName("tenant_num")
	private String tenantNum;
	@SerializedName("product_type")
	private String productType;
	@SerializedName("technical_type")
	private String technicalType;
	/**
	 * customer_site_id and customer_site_name are stored apart from site_id; nothing here maps one
	 * to the other.
	 */
	@SerializedName("customer_site_id")
	private String customerSiteId;
	@SerializedName("customer_site_name")
	private String customerSiteName;
	@SerializedName("electricity_source")
	private String electricitySource;
	/**
	 * kva stays a String, so any arithmetic on it needs parsing by the caller first.
	 */
	@SerializedName("kva")
	private String kva;
	@SerializedName("electricity_id")
	private String electricityId;
	/**
	 * status and hand_over_status are separate keys with separate accessors; setting one never
	 * changes the other.
	 */
	@SerializedName("status")
	private String status;
	@SerializedName("hand_over_date")
	private String handOverDate;
	@SerializedName("hand_over_status")
	private String handOverStatus;


	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getLineNum() {
		return lineNum;
	}

	public void setLineNum(String lineNum) {
		this.lineNum = lineNum;
	}

	public String getTenantNum() {
		return tenantNum;
	}

	public void setTenantNum(String tenantNum) {
		this.tenantNum = tenantNum;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getTechnicalType() {
		return technicalType;
	}

	public void setTechnicalType(String technicalType) {
		this.technicalType = technicalType;
	}

	public String getCustomerSiteId() {
		return customerSiteId;
	}

	public void setCustomerSiteId(String customerSiteId) {
		this.customerSiteId = customerSiteId;
	}

	public String getCustomerSiteName() {
		return customerSiteName;
	}

	public void setCustomerSiteName(String customerSiteName) {
		this.customerSiteName = customerSiteName;
	}

	public String getElectricitySource() {
		return electricitySource;
	}

	public void setElectricitySource(String electricitySource) {
		this.electricitySource = electricitySource;
	}

	public String getKva() {
		return kva;
	}

	public void setKva(String kva) {
		this.kva = kva;
	}

	public String getElectricityId() {
		return electricityId;
	}

	public void setElectricityId(String electricityId) {
		this.electricityId = electricityId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHandOverDate() {
		return handOverDate;
	}

	public void setHandOverDate(String handOverDate) {
		this.handOverDate = handOverDate;
	}

	public String getHandOverStatus() {
		return handOverStatus;
	}

	public void setHandOverStatus(String handOverStatus) {
		this.handOverStatus = handOverStatus;
	}


}
