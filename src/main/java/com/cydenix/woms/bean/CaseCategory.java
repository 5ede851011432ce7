/*
 * Data holder for a case category, with Gson binding case_cat_id and case_cat_name as Strings and
 * sequence as an int.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class CaseCategory {
	@SerializedName("case_cat_id")
	private String caseCatId;

	@SerializedName("case_cat_name")
	private String caseCatName;

	/**
	 * This is an int, so a missing sequence key leaves the default 0 rather than null.
	 */
	@SerializedName("sequence")
	private int sequence;

	public String getCaseCatId() {
		return caseCatId;
	}

	public void setCaseCatId(String caseCatId) {
		this.caseCatId = caseCatId;
	}

	public String getCaseCatName() {
		return caseCatName;
	}

	public void setCaseCatName(String caseCatName) {
		this.caseCatName = caseCatName;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
