/*
 * Severity entry mapped by Gson: id, description and priority.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Severity {
	@SerializedName("severity_id")
	private String severityId;

	@SerializedName("severity_desc")
	private String severityDesc;

	/**
	 * priority is text, so a string comparison orders "10" before "9" unless it is parsed first.
	 */
	@SerializedName("priority")
	private String priority;

	public String getSeverityId() {
		return severityId;
	}

	public void setSeverityId(String severityId) {
		this.severityId = severityId;
	}

	public String getSeverityDesc() {
		return severityDesc;
	}

	public void setSeverityDesc(String severityDesc) {
		this.severityDesc = severityDesc;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}
}
