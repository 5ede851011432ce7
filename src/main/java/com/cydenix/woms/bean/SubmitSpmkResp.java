/*
 * Binds the spmk_id key of a JSON response to one String field.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class SubmitSpmkResp {

	@SerializedName("spmk_id")
	private String spmkId;

	public String getSpmkId() {
		return spmkId;
	}

	public void setSpmkId(String spmkId) {
		this.spmkId = spmkId;
	}

}
