/*
 * The user record that login returns and the app stores: ids for the user, department and level,
 * name and password, type, company, status, full name, email, phone, last login, audit dates and
 * users, profile picture and region. Gson fills it from the authenticate reply by the
 * @SerializedName keys. LoginActivity treats a reply whose userId is null as a rejected login, so
 * user_id is the one field that path depends on.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class User {
	/**
	 * A null here after deserialisation means the login failed, whatever the other fields hold.
	 */
	@SerializedName("user_id")
	private String userId;

	@SerializedName("user_dept_id")
	private String userDeptId;

	@SerializedName("user_level_id")
	private String userLevelId;

	@SerializedName("user_name")
	private String userName;

	@SerializedName("user_pswd")
	private String userPswd;

	@SerializedName("user_type")
	private String userType;

	@SerializedName("user_company")
	private String userCompany;

	@SerializedName("user_status")
	private String userStatus;

	@SerializedName("user_fullname")
	private String userFullname;

	@SerializedName("user_email_addr")
	private String userEmailAddr;

	@SerializedName("user_phone")
	private String userPhone;

	/**
	 * LoginActivity's updateUserLastLogin call does not touch this object, so the copy it saves
	 * keeps the value from the authenticate reply.
	 */
	@SerializedName("user_last_login")
	private String userLastLogin;

	@SerializedName("created_date")
	private String createdDate;

	@SerializedName("created_by")
	private String createdBy;

	@SerializedName("updated_date")
	private String updatedDate;

	@SerializedName("updated_by")
	private String updatedBy;

	@SerializedName("user_profile_pict")
	private String userProfilePict;

	/**
	 * The Java name differs from the JSON key cmi_region; the field can be renamed freely, but the
	 * annotation must keep that key or the region arrives null.
	 */
	@SerializedName("cmi_region")
	private String region;

	/**
	 * LoginActivity reads this both to accept the login and as the id for the last-login update.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserDeptId() {
		return userDeptId;
	}

	public void setUserDeptId(String userDeptId) {
		this.userDeptId = userDeptId;
	}

	public String getUserLevelId() {
		return userLevelId;
	}

	public void setUserLevelId(String userLevelId) {
		this.userLevelId = userLevelId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPswd() {
		return userPswd;
	}

	public void setUserPswd(String userPswd) {
		this.userPswd = userPswd;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getUserFullname() {
		return userFullname;
	}

	public void setUserFullname(String userFullname) {
		this.userFullname = userFullname;
	}

	public String getUserEmailAddr() {
		return userEmailAddr;
	}

	public void setUserEmailAddr(String userEmailAddr) {
		this.userEmailAddr = userEmailAddr;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserLastLogin() {
		return userLastLogin;
	}

	public void setUserLastLogin(String userLastLogin) {
		this.userLastLogin = userLastLogin;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUserProfilePict() {
		return userProfilePict;
	}

	public void setUserProfilePict(String userProfilePict) {
		this.userProfilePict = userProfilePict;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
