package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class ViewCMOrder {

    @SerializedName("cm_order_id")
    private String cmOrderId;
    @SerializedName("cm_vendor_pic")
    private String cmVendorPic;
    @SerializedName("cm_status")
    private String cmStatus;
    @SerializedName("cm_curr_action")
    private String cmCurrAction;
    @SerializedName("cm_severity")
    private String cmSeverity;
    @SerializedName("cm_case_actual")
    private String cmCaseActual;
    @SerializedName("cm_remark")
    private String cmRemark;
    @SerializedName("cm_tt_datetime")
    private String cmTtDatetime;
    @SerializedName("cm_tt_target_time")
    private String cmTtTargetTime;
    @SerializedName("cm_created_date")
    private String cmCreatedDate;
    @SerializedName("cm_updated_date")
    private String cmUpdatedDate;
    @SerializedName("cm_updated_by")
    private String cmUpdatedBy;
    @SerializedName("cm_delete_flag")
    private String cmDeleteFlag;
    @SerializedName("wf_trx_id")
    private String wfTrxId;
    @SerializedName("is_blocked")
    private String isBlocked;
    @SerializedName("tt_no")
    private String ttNo;
    @SerializedName("tt_case_tenant")
    private String ttCaseTenant;
    @SerializedName("tt_issuer")
    private String ttIssuer;
    @SerializedName("tt_email")
    private String ttEmail;
    @SerializedName("tenant_id")
    private String tenantId;
    @SerializedName("tenant_name")
    private String tenantName;
    @SerializedName("site_id")
    private String siteId;
    @SerializedName("site_name")
    private String siteName;
    @SerializedName("cmi_region")
    private String region;
    @SerializedName("vendor_id")
    private String vendorId;
    @SerializedName("vendor_name")
    private String vendorName;
    @SerializedName("case_cat_id")
    private String caseCatId;
    @SerializedName("case_cat_name")
    private String caseCatName;
    @SerializedName("tt_status")
    private String ttStatus;
    @SerializedName("tt_type")
    private String ttType;
    @SerializedName("tt_case_actual")
    private String ttCaseActual;
    @SerializedName("tt_response_time")
    private String ttResponseTime;
    @SerializedName("tt_recover_time")
    private String ttRecoverTime;
    @SerializedName("tt_restore_time")
    private String ttRestoreTime;

    /**
     * 
     * @return
     *     The cmOrderId
     */
    public String getCmOrderId() {
        return cmOrderId;
    }

    /**
     * 
     * @param cmOrderId
     *     The cm_order_id
     */
    public void setCmOrderId(String cmOrderId) {
        this.cmOrderId = cmOrderId;
    }

    /**
     * 
     * @return
     *     The cmVendorPic
     */
    public String getCmVendorPic() {
        return cmVendorPic;
    }

    /**
     * 
     * @param cmVendorPic
     *     The cm_vendor_pic
     */
    public void setCmVendorPic(String cmVendorPic) {
        this.cmVendorPic = cmVendorPic;
    }

    /**
     * 
     * @return
     *     The cmStatus
     */
    public String getCmStatus() {
        return cmStatus;
    }

    /**
     * 
     * @param cmStatus
     *     The cm_status
     */
    public void setCmStatus(String cmStatus) {
        this.cmStatus = cmStatus;
    }

    /**
     * 
     * @return
     *     The cmCurrAction
     */
    public String getCmCurrAction() {
        return cmCurrAction;
    }

    /**
     * 
     * @param cmCurrAction
     *     The cm_curr_action
     */
    public void setCmCurrAction(String cmCurrAction) {
        this.cmCurrAction = cmCurrAction;
    }

    /**
     * 
     * @return
     *     The cmSeverity
     */
    public String getCmSeverity() {
        return cmSeverity;
    }

    /**
     * 
     * @param cmSeverity
     *     The cm_severity
     */
    public void setCmSeverity(String cmSeverity) {
        this.cmSeverity = cmSeverity;
    }

    /**
     * 
     * @return
     *     The cmCaseActual
     */
    public String getCmCaseActual() {
        return cmCaseActual;
    }

    /**
     * 
     * @param cmCaseActual
     *     The cm_case_actual
     */
    public void setCmCaseActual(String cmCaseActual) {
        this.cmCaseActual = cmCaseActual;
    }

    /**
     * 
     * @return
     *     The cmRemark
     */
    public String getCmRemark() {
        return cmRemark;
    }

    /**
     * 
     * @param cmRemark
     *     The cm_remark
     */
    public void setCmRemark(String cmRemark) {
        this.cmRemark = cmRemark;
    }

    /**
     * 
     * @return
     *     The cmTtDatetime
     */
    public String getCmTtDatetime() {
        return cmTtDatetime;
    }

    /**
     * 
     * @param cmTtDatetime
     *     The cm_tt_datetime
     */
    public void setCmTtDatetime(String cmTtDatetime) {
        this.cmTtDatetime = cmTtDatetime;
    }

    /**
     * 
     * @return
     *     The cmTtTargetTime
     */
    public String getCmTtTargetTime() {
        return cmTtTargetTime;
    }

    /**
     * 
     * @param cmTtTargetTime
     *     The cm_tt_target_time
     */
    public void setCmTtTargetTime(String cmTtTargetTime) {
        this.cmTtTargetTime = cmTtTargetTime;
    }

    /**
     * 
     * @return
     *     The cmCreatedDate
     */
    public String getCmCreatedDate() {
        return cmCreatedDate;
    }

    /**
     * 
     * @param cmCreatedDate
     *     The cm_created_date
     */
    public void setCmCreatedDate(String cmCreatedDate) {
        this.cmCreatedDate = cmCreatedDate;
    }

    /**
     * 
     * @return
     *     The cmUpdatedDate
     */
    public String getCmUpdatedDate() {
        return cmUpdatedDate;
    }

    /**
     * 
     * @param cmUpdatedDate
     *     The cm_updated_date
     */
    public void setCmUpdatedDate(String cmUpdatedDate) {
        this.cmUpdatedDate = cmUpdatedDate;
    }

    /**
     * 
     * @return
     *     The cmUpdatedBy
     */
    public String getCmUpdatedBy() {
        return cmUpdatedBy;
    }

    /**
     * 
     * @param cmUpdatedBy
     *     The cm_updated_by
     */
    public void setCmUpdatedBy(String cmUpdatedBy) {
        this.cmUpdatedBy = cmUpdatedBy;
    }

    /**
     * 
     * @return
     *     The cmDeleteFlag
     */
    public String getCmDeleteFlag() {
        return cmDeleteFlag;
    }

    /**
     * 
     * @param cmDeleteFlag
     *     The cm_delete_flag
     */
    public void setCmDeleteFlag(String cmDeleteFlag) {
        this.cmDeleteFlag = cmDeleteFlag;
    }

    /**
     * 
     * @return
     *     The wfTrxId
     */
    public String getWfTrxId() {
        return wfTrxId;
    }

    /**
     * 
     * @param wfTrxId
     *     The wf_trx_id
     */
    public void setWfTrxId(String wfTrxId) {
        this.wfTrxId = wfTrxId;
    }

    /**
     * 
     * @return
     *     The isBlocked
     */
    public String getIsBlocked() {
        return isBlocked;
    }

    /**
     * 
     * @param isBlocked
     *     The is_blocked
     */
    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * 
     * @return
     *     The ttNo
     */
    public String getTtNo() {
        return ttNo;
    }

    /**
     * 
     * @param ttNo
     *     The tt_no
     */
    public void setTtNo(String ttNo) {
        this.ttNo = ttNo;
    }

    /**
     * 
     * @return
     *     The ttCaseTenant
     */
    public String getTtCaseTenant() {
        return ttCaseTenant;
    }

    /**
     * 
     * @param ttCaseTenant
     *     The tt_case_tenant
     */
    public void setTtCaseTenant(String ttCaseTenant) {
        this.ttCaseTenant = ttCaseTenant;
    }

    /**
     * 
     * @return
     *     The ttIssuer
     */
    public String getTtIssuer() {
        return ttIssuer;
    }

    /**
     * 
     * @param ttIssuer
     *     The tt_issuer
     */
    public void setTtIssuer(String ttIssuer) {
        this.ttIssuer = ttIssuer;
    }

    /**
     * 
     * @return
     *     The ttEmail
     */
    public String getTtEmail() {
        return ttEmail;
    }

    /**
     * 
     * @param ttEmail
     *     The tt_email
     */
    public void setTtEmail(String ttEmail) {
        this.ttEmail = ttEmail;
    }

    /**
     * 
     * @return
     *     The tenantId
     */
    public String getTenantId() {
        return tenantId;
    }

    /**
     * 
     * @param tenantId
     *     The tenant_id
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * 
     * @return
     *     The tenantName
     */
    public String getTenantName() {
        return tenantName;
    }

    /**
     * 
     * @param tenantName
     *     The tenant_name
     */
    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    /**
     * 
     * @return
     *     The siteId
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * 
     * @param siteId
     *     The site_id
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * 
     * @return
     *     The siteName
     */
    public String getSiteName() {
        return siteName;
    }

    /**
     * 
     * @param siteName
     *     The site_name
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * 
     * @return
     *     The region
     */
    public String getRegion() {
        return region;
    }

    /**
     * 
     * @param region
     *     The cmi_region
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * 
     * @return
     *     The vendorId
     */
    public String getVendorId() {
        return vendorId;
    }

    /**
     * 
     * @param vendorId
     *     The vendor_id
     */
    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * 
     * @return
     *     The vendorName
     */
    public String getVendorName() {
        return vendorName;
    }

    /**
     * 
     * @param vendorName
     *     The vendor_name
     */
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * 
     * @return
     *     The caseCatId
     */
    public String getCaseCatId() {
        return caseCatId;
    }

    /**
     * 
     * @param caseCatId
     *     The case_cat_id
     */
    public void setCaseCatId(String caseCatId) {
        this.caseCatId = caseCatId;
    }

    /**
     * 
     * @return
     *     The caseCatName
     */
    public String getCaseCatName() {
        return caseCatName;
    }

    /**
     * 
     * @param caseCatName
     *     The case_cat_name
     */
    public void setCaseCatName(String caseCatName) {
        this.caseCatName = caseCatName;
    }

    /**
     * 
     * @return
     *     The ttStatus
     */
    public String getTtStatus() {
        return ttStatus;
    }

    /**
     * 
     * @param ttStatus
     *     The tt_status
     */
    public void setTtStatus(String ttStatus) {
        this.ttStatus = ttStatus;
    }

    /**
     * 
     * @return
     *     The ttType
     */
    public String getTtType() {
        return ttType;
    }

    /**
     * 
     * @param ttType
     *     The tt_type
     */
    public void setTtType(String ttType) {
        this.ttType = ttType;
    }

    /**
     * 
     * @return
     *     The ttCaseActual
     */
    public String getTtCaseActual() {
        return ttCaseActual;
    }

    /**
     * 
     * @param ttCaseActual
     *     The tt_case_actual
     */
    public void setTtCaseActual(String ttCaseActual) {
        this.ttCaseActual = ttCaseActual;
    }

    /**
     * 
     * @return
     *     The ttResponseTime
     */
    public String getTtResponseTime() {
        return ttResponseTime;
    }

    /**
     * 
     * @param ttResponseTime
     *     The tt_response_time
     */
    public void setTtResponseTime(String ttResponseTime) {
        this.ttResponseTime = ttResponseTime;
    }

    /**
     * 
     * @return
     *     The ttRecoverTime
     */
    public String getTtRecoverTime() {
        return ttRecoverTime;
    }

    /**
     * 
     * @param ttRecoverTime
     *     The tt_recover_time
     */
    public void setTtRecoverTime(String ttRecoverTime) {
        this.ttRecoverTime = ttRecoverTime;
    }

    /**
     * 
     * @return
     *     The ttRestoreTime
     */
    public String getTtRestoreTime() {
        return ttRestoreTime;
    }

    /**
     * 
     * @param ttRestoreTime
     *     The tt_restore_time
     */
    public void setTtRestoreTime(String ttRestoreTime) {
        this.ttRestoreTime = ttRestoreTime;
    }

    @Override
    public void finalize() throws Throwable {
    }

}
