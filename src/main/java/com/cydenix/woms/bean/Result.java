/*
 * Binds the single rc key of a JSON response to a String.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Result {
	@SerializedName("rc")
	private String rc;
	public String getRc() {
		return rc;
	}
	public void setRc(String rc) {
		this.rc = rc;
	}
}
