/*
 * Binds a spmk_tt_no key with evidence and desc strings from JSON via Gson; every field is a
 * String and absent keys leave nulls.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class SpmkDetail {

	@SerializedName("spmk_tt_no")
	private String spmkTtNo;
	@SerializedName("evidence")
	private String evidence;

	@SerializedName("desc")
	private String desc;

	public String getSpmkTtNo() {
		return spmkTtNo;
	}



	public void setSpmkTtNo(String spmkTtNo) {
		this.spmkTtNo = spmkTtNo;
	}



	public String getEvidence() {
		return evidence;
	}



	public void setEvidence(String evidence) {
		this.evidence = evidence;
	}



	public String getDesc() {
		return desc;
	}



	public void setDesc(String desc) {
		this.desc = desc;
	}


}
