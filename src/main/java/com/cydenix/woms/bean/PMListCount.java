/*
 * Holds one counter entry: an int id, a display name and an int value. Unlike the other beans
 * here, it has no @SerializedName keys.
 */
package com.cydenix.woms.bean;

public class PMListCount {
	private int pmCountId;
	private String pmCountName;
	private int pmCountValue;

	public int getPmCountId() {
		return pmCountId;
	}

	public void setPmCountId(int pmCountId) {
		this.pmCountId = pmCountId;
	}

	public String getPmCountName() {
		return pmCountName;
	}

	public void setPmCountName(String pmCountName) {
		this.pmCountName = pmCountName;
	}

	public int getPmCountValue() {
		return pmCountValue;
	}

	public void setPmCountValue(int pmCountValue) {
		this.pmCountValue = pmCountValue;
	}

}
