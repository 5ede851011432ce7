/*
 * Gson-mapped link of a vendor and a site to a pic_user_id, with an is_primary mark.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class VendorSitePic {
	@SerializedName("vendor_id")
	private String vendorId;

	@SerializedName("site_id")
	private String siteId;

	@SerializedName("pic_user_id")
	private String picUserId;

	/**
	 * is_primary is kept as a string, not a boolean, so a check on it must match the server's
	 * exact text.
	 */
	@SerializedName("is_primary")
	private String isPrimary;

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getPicUserId() {
		return picUserId;
	}

	public void setPicUserId(String picUserId) {
		this.picUserId = picUserId;
	}

	public String getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}
}
