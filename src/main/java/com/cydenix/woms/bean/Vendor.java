/*
 * Read-only vendor entry that Gson fills with id, trading name and legal name; with no setters,
 * values change only through deserialisation.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Vendor {
	@SerializedName("vendor_id")
	private String vendorId;

	@SerializedName("vendor_name")
	private String vendorName;

	@SerializedName("legal_name")
	private String legalName;

	public String getVendorId() {
		return vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getLegalName() {
		return legalName;
	}
}
