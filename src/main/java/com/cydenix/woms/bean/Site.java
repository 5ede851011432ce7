/*
 * Holds one site's descriptive record as Gson maps it from JSON, with each private String field
 * bound to a snake_case key by SerializedName. Location comes in two pairs, latitude/longitude and
 * nom_latitude/nom_longitude, and region and cmi_region are separate fields with separate
 * accessors. All values, including heights, quantity and coordinates, stay Strings, so numeric
 * parsing is left to callers. Keys absent from the payload leave their fields null.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Site {

	@SerializedName("site_id")
	private String siteId;
	@SerializedName("site_name")
	private String siteName;
	@SerializedName("site_address")
	private String siteAddress;
	@SerializedName("city")
	private String city;
	@SerializedName("province")
	private String province;
	/**
	 * Gson binds country to the key spelled countru exactly as written here, so a payload whose
	 * key is spelled country leaves this field null; changing the annotation changes which key is
	 * read and written.
	 */
	@SerializedName("countru")
	private String country;
	@SerializedName("latitude")
	private String latitude;
	@SerializedName("longitude")
	private String longitude;
	/**
	 * nom_latitude and nom_longitude are stored apart from latitude and longitude; nothing here
	 * compares the two pairs or picks one over the other.
	 */
	@SerializedName("nom_latitude")
	private String nomLatitude;
	@SerializedName("nom_longitude")
	private String nomLongitude;
	/**
	 * region and cmi_region are kept apart; PMOrderStaff binds cmi_region to its own field named
	 * region, so the same key surfaces as getCmiRegion here and as getRegion there.
	 */
	@SerializedName("region")
	private String region;
	@SerializedName("cmi_region")
	private String cmiRegion;
	@SerializedName("rtc")
	private String rtc;
	@SerializedName("site_type")
	private String siteType;
	@SerializedName("tower_type")
	private String towerType;
	/**
	 * Tower height, building height and quantity arrive as strings and are not checked to be
	 * numbers.
	 */
	@SerializedName("tower_height")
	private String towerHeight;
	@SerializedName("building_height")
	private String buildingHeight;
	@SerializedName("quantity")
	private String quantity;
	@SerializedName("pole")
	private String pole;
	@SerializedName("height_stacking")
	private String heightStacking;
	@SerializedName("ground_lease")
	private String groundLease;
	@SerializedName("project_source")
	private String projectSource;
	/**
	 * The field and accessors are spelled projectCategoty while the JSON key is project_category;
	 * Gson follows the annotation, so renaming the field or its accessors does not change the JSON
	 * key.
	 */
	@SerializedName("project_category")
	private String projectCategoty;
	@SerializedName("hand_over_operations")
	private String handOverOperations;
	@SerializedName("ax_code")
	private String axCode;
	
	/**
	 * wf_trx_id is the same key PMOrderStaff binds; here the accessors are spelled
	 * getWfTrxId/setWfTrxId.
	 */
	@SerializedName("wf_trx_id")
	private String wfTrxId;
	
	@SerializedName("remark")
	private String remark;
	
	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCmiRegion() {
		return cmiRegion;
	}

	public void setCmiRegion(String cmiRegion) {
		this.cmiRegion = cmiRegion;
	}

	public String getRtc() {
		return rtc;
	}

	public void setRtc(String rtc) {
		this.rtc = rtc;
	}

	public String getSiteType() {
		return siteType;
	}

	public void setSiteType(String siteType) {
		this.siteType = siteType;
	}

	public String getTowerType() {
		return towerType;
	}

	public void setTowerType(String towerType) {
		this.towerType = towerType;
	}

	public String getTowerHeight() {
		return towerHeight;
	}

	public void setTowerHeight(String towerHeight) {
		this.towerHeight = towerHeight;
	}

	public String getBuildingHeight() {
		return buildingHeight;
	}

	public void setBuildingHeight(String buildingHeight) {
		this.buildingHeight = buildingHeight;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPole() {
		return pole;
	}

	public void setPole(String pole) {
		this.pole = pole;
	}

	public String getHeightStacking() {
		return heightStacking;
	}

	public void setHeightStacking(String heightStacking) {
		this.heightStacking = heightStacking;
	}

	public String getGroundLease() {
		return groundLease;
	}

	public void setGroundLease(String groundLease) {
		this.groundLease = groundLease;
	}

	public String getProjectSource() {
		return projectSource;
	}

	public void setProjectSource(String projectSource) {
		this.projectSource = projectSource;
	}

	public String getProjectCategoty() {
		return projectCategoty;
	}

	public void setProjectCategoty(String projectCategoty) {
		this.projectCategoty = projectCategoty;
	}

	public String getHandOverOperations() {
		return handOverOperations;
	}

	public void setHandOverOperations(String handOverOperations) {
		this.handOverOperations = handOverOperations;
	}

	public String getAxCode() {
		return axCode;
	}

	public void setAxCode(String axCode) {
		this.axCode = axCode;
	}



	public String getWfTrxId() {
		return wfTrxId;
	}

	public void setWfTrxId(String wfTrxId) {
		this.wfTrxId = wfTrxId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}



	public String getNomLatitude() {
		return nomLatitude;
	}

	public void setNomLatitude(String nomLatitude) {
		this.nomLatitude = nomLatitude;
	}

	public String getNomLongitude() {
		return nomLongitude;
	}

	public void setNomLongitude(String nomLongitude) {
		this.nomLongitude = nomLongitude;
	}

	/**
	 * Overrides Object.finalize with a public, empty body, so nothing runs when the garbage
	 * collector finalizes a Site.
	 */
	public void finalize() throws Throwable {

	}

}
