/*
 * Holds one block-access record as Gson maps it to and from JSON: the pm_cm_id link, type,
 * evidence, remark, datetime and a latitude and longitude. Each JSON key is fixed by
 * @SerializedName, so Java names can change but the annotation values must match the server's
 * keys.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class BlockAccess {
	@SerializedName("type")
	private String type;

	@SerializedName("pm_cm_id")
	private String pmCmId;

	@SerializedName("evidence")
	private String evidence;

	@SerializedName("datetime")
	private String datetime;

	/**
	 * The coordinates are kept as text, so nothing here parses them or checks their range.
	 */
	@SerializedName("latitude")
	private String latitude;

	@SerializedName("longitude")
	private String longitude;

	@SerializedName("remark")
	private String remark;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPmCmId() {
		return pmCmId;
	}

	public void setPmCmId(String pmCmId) {
		this.pmCmId = pmCmId;
	}

	public String getEvidence() {
		return evidence;
	}

	public void setEvidence(String evidence) {
		this.evidence = evidence;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
