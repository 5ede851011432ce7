/*
 * Gson-mapped case sub-category with id, name and the id of its parent category. Its JSON keys
 * come from the annotations, not the field names.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class CaseSubCategory {
	@SerializedName("case_id")
	private String caseId;

	@SerializedName("case_name")
	private String caseName;

	/**
	 * sequence is a primitive int, so a reply that lacks it leaves 0 rather than null.
	 */
	@SerializedName("sequence")
	private int sequence;

	@SerializedName("case_cat_id")
	private String caseCatId;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getCaseCatId() {
		return caseCatId;
	}

	public void setCaseCatId(String caseCatId) {
		this.caseCatId = caseCatId;
	}
}
