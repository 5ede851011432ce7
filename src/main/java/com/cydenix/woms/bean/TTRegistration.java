/*
 * Holds one record of twenty-seven text values that Gson reads from or writes to a JSON object
 * whose keys are the tt_ names given in the annotations. Gson builds the object through the
 * implicit no-argument constructor and fills the private fields directly by reflection, so the
 * setters are not called while parsing. The accessors serve code that reads or edits a record
 * after parsing or before writing it out. No field depends on another and no method checks or
 * converts a value, so fields can be set in any order and any of them may stay null.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String, so a JSON number or boolean under one of these keys is stored as its
 * text, for example 3 becomes "3". A JSON null or an absent key leaves the field null.
 */
public class TTRegistration {

    /**
     * The annotation, not the Java name, fixes the JSON key. Renaming ttNo keeps the wire format
     * unchanged, while editing the quoted key changes which input value lands in this field.
     */
    @SerializedName("tt_no")
    private String ttNo;
    @SerializedName("tt_tenant_id")
    private String ttTenantId;
    @SerializedName("tt_site_id")
    private String ttSiteId;
    /**
     * Read from its own key. Nothing here builds it from ttTenantId and ttSiteId, so the three
     * values can disagree if the input sends them that way.
     */
    @SerializedName("tt_tenant_site_id")
    private String ttTenantSiteId;
    @SerializedName("tt_vendor_id")
    private String ttVendorId;
    @SerializedName("tt_vendor_pic")
    private String ttVendorPic;
    /**
     * Kept as text, so a value such as "+0812" keeps its sign and leading zero, which a numeric
     * field would lose.
     */
    @SerializedName("tt_vendor_pic_phone")
    private String ttVendorPicPhone;
    /**
     * Status and sub-status are independent strings, and any pairing of the two is accepted
     * without checks.
     */
    @SerializedName("tt_status")
    private String ttStatus;
    @SerializedName("tt_sub_status")
    private String ttSubStatus;
    /**
     * Both date fields keep whatever text the JSON holds, unparsed, so their format is set
     * entirely by the source data.
     */
    @SerializedName("tt_date")
    private String ttDate;
    @SerializedName("tt_update_date")
    private String ttUpdateDate;
    @SerializedName("tt_no_tenant")
    private String ttNoTenant;
    @SerializedName("tt_type")
    private String ttType;
    @SerializedName("tt_issuer")
    private String ttIssuer;
    @SerializedName("tt_case_tenant")
    private String ttCaseTenant;
    /**
     * Severity and priority get no range or enum check, so unexpected values pass through
     * unchanged.
     */
    @SerializedName("tt_severity")
    private String ttSeverity;
    @SerializedName("tt_priority")
    private String ttPriority;
    @SerializedName("tt_case_category")
    private String ttCaseCategory;
    @SerializedName("tt_case_actual")
    private String ttCaseActual;
    @SerializedName("tt_remark")
    private String ttRemark;
    /**
     * Stored as given, with no format check.
     */
    @SerializedName("tt_email")
    private String ttEmail;
    /**
     * Each time value and its _actual partner come from separate keys. This class never relates
     * the two or checks their format, and the same holds for the recover and restore pairs below.
     */
    @SerializedName("tt_response_time")
    private String ttResponseTime;
    @SerializedName("tt_response_time_actual")
    private String ttResponseTimeActual;
    @SerializedName("tt_recover_time")
    private String ttRecoverTime;
    @SerializedName("tt_recover_time_actual")
    private String ttRecoverTimeActual;
    @SerializedName("tt_restore_time")
    private String ttRestoreTime;
    /**
     * Last mapped field. A new key needs a new field here; without an annotation, Gson's default
     * naming uses the Java field name as the key.
     */
    @SerializedName("tt_restore_time_actual")
    private String ttRestoreTimeActual;

    /**
     * 
     * @return
     *     The ttNo
     */
    public String getTtNo() {
        // Returns the stored reference, which stays null until Gson or setTtNo assigns it.
        return ttNo;
    }

    /**
     * 
     * @param ttNo
     *     The tt_no
     */
    public void setTtNo(String ttNo) {
        // Overwrites without checks. Passing null clears the value, and Gson's default output then
        // omits the tt_no key.
        this.ttNo = ttNo;
    }

    /**
     * 
     * @return
     *     The ttTenantId
     */
    public String getTtTenantId() {
        return ttTenantId;
    }

    /**
     * 
     * @param ttTenantId
     *     The tt_tenant_id
     */
    public void setTtTenantId(String ttTenantId) {
        this.ttTenantId = ttTenantId;
    }

    /**
     * 
     * @return
     *     The ttSiteId
     */
    public String getTtSiteId() {
        return ttSiteId;
    }

    /**
     * 
     * @param ttSiteId
     *     The tt_site_id
     */
    public void setTtSiteId(String ttSiteId) {
        this.ttSiteId = ttSiteId;
    }

    /**
     * 
     * @return
     *     The ttTenantSiteId
     */
    public String getTtTenantSiteId() {
        return ttTenantSiteId;
    }

    /**
     * 
     * @param ttTenantSiteId
     *     The tt_tenant_site_id
     */
    public void setTtTenantSiteId(String ttTenantSiteId) {
        // Setting this does not update ttTenantId or ttSiteId, and they do not update it.
        this.ttTenantSiteId = ttTenantSiteId;
    }

    /**
     * 
     * @return
     *     The ttVendorId
     */
    public String getTtVendorId() {
        return ttVendorId;
    }

    /**
     * 
     * @param ttVendorId
     *     The tt_vendor_id
     */
    public void setTtVendorId(String ttVendorId) {
        this.ttVendorId = ttVendorId;
    }

    /**
     * 
     * @return
     *     The ttVendorPic
     */
    public String getTtVendorPic() {
        return ttVendorPic;
    }

    /**
     * 
     * @param ttVendorPic
     *     The tt_vendor_pic
     */
    public void setTtVendorPic(String ttVendorPic) {
        this.ttVendorPic = ttVendorPic;
    }

    /**
     * 
     * @return
     *     The ttVendorPicPhone
     */
    public String getTtVendorPicPhone() {
        return ttVendorPicPhone;
    }

    /**
     * 
     * @param ttVendorPicPhone
     *     The tt_vendor_pic_phone
     */
    public void setTtVendorPicPhone(String ttVendorPicPhone) {
        this.ttVendorPicPhone = ttVendorPicPhone;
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
        // Any string is accepted, including empty, and no sub-status is reset when the status
        // changes.
        this.ttStatus = ttStatus;
    }

    /**
     * 
     * @return
     *     The ttSubStatus
     */
    public String getTtSubStatus() {
        return ttSubStatus;
    }

    /**
     * 
     * @param ttSubStatus
     *     The tt_sub_status
     */
    public void setTtSubStatus(String ttSubStatus) {
        this.ttSubStatus = ttSubStatus;
    }

    /**
     * 
     * @return
     *     The ttDate
     */
    public String getTtDate() {
        return ttDate;
    }

    /**
     * 
     * @param ttDate
     *     The tt_date
     */
    public void setTtDate(String ttDate) {
        this.ttDate = ttDate;
    }

    /**
     * 
     * @return
     *     The ttUpdateDate
     */
    public String getTtUpdateDate() {
        return ttUpdateDate;
    }

    /**
     * 
     * @param ttUpdateDate
     *     The tt_update_date
     */
    public void setTtUpdateDate(String ttUpdateDate) {
        // Stores the text as given. Nothing here compares it with ttDate or orders the two.
        this.ttUpdateDate = ttUpdateDate;
    }

    /**
     * 
     * @return
     *     The ttNoTenant
     */
    public String getTtNoTenant() {
        return ttNoTenant;
    }

    /**
     * 
     * @param ttNoTenant
     *     The tt_no_tenant
     */
    public void setTtNoTenant(String ttNoTenant) {
        this.ttNoTenant = ttNoTenant;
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
     *     The ttSeverity
     */
    public String getTtSeverity() {
        return ttSeverity;
    }

    /**
     * 
     * @param ttSeverity
     *     The tt_severity
     */
    public void setTtSeverity(String ttSeverity) {
        this.ttSeverity = ttSeverity;
    }

    /**
     * 
     * @return
     *     The ttPriority
     */
    public String getTtPriority() {
        return ttPriority;
    }

    /**
     * 
     * @param ttPriority
     *     The tt_priority
     */
    public void setTtPriority(String ttPriority) {
        this.ttPriority = ttPriority;
    }

    /**
     * 
     * @return
     *     The ttCaseCategory
     */
    public String getTtCaseCategory() {
        return ttCaseCategory;
    }

    /**
     * 
     * @param ttCaseCategory
     *     The tt_case_category
     */
    public void setTtCaseCategory(String ttCaseCategory) {
        this.ttCaseCategory = ttCaseCategory;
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
     *     The ttRemark
     */
    public String getTtRemark() {
        return ttRemark;
    }

    /**
     * 
     * @param ttRemark
     *     The tt_remark
     */
    public void setTtRemark(String ttRemark) {
        // Null and empty strings are stored as given, with no trimming.
        this.ttRemark = ttRemark;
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
     *     The ttResponseTimeActual
     */
    public String getTtResponseTimeActual() {
        return ttResponseTimeActual;
    }

    /**
     * 
     * @param ttResponseTimeActual
     *     The tt_response_time_actual
     */
    public void setTtResponseTimeActual(String ttResponseTimeActual) {
        // Updating the _actual value leaves ttResponseTime untouched.
        this.ttResponseTimeActual = ttResponseTimeActual;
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
     *     The ttRecoverTimeActual
     */
    public String getTtRecoverTimeActual() {
        return ttRecoverTimeActual;
    }

    /**
     * 
     * @param ttRecoverTimeActual
     *     The tt_recover_time_actual
     */
    public void setTtRecoverTimeActual(String ttRecoverTimeActual) {
        this.ttRecoverTimeActual = ttRecoverTimeActual;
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

    /**
     * 
     * @return
     *     The ttRestoreTimeActual
     */
    public String getTtRestoreTimeActual() {
        // Returns null if the restore_time_actual key was absent or null in the parsed JSON.
        return ttRestoreTimeActual;
    }

    /**
     * 
     * @param ttRestoreTimeActual
     *     The tt_restore_time_actual
     */
    public void setTtRestoreTimeActual(String ttRestoreTimeActual) {
        // Like every setter here, it only assigns the field, so values set this way appear in Gson
        // output under tt_restore_time_actual.
        this.ttRestoreTimeActual = ttRestoreTimeActual;
    }

}
