/*
 * Gson maps the reply to a report submission onto this bean. Status is text meant to be checked
 * against RESP_TRUE or RESP_FALSE. The other fields hold the pg_name, site_id, user_initiator,
 * primarykeyvalue and direct_link values as raw strings.
 */
package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

public class SubmitReportResp {
    /**
     * Both constants are literal texts for status, because status is a String rather than a
     * boolean; a value matching neither of them can still arrive.
     */
    public static final String RESP_TRUE = "true";
    public static final String RESP_FALSE = "false";

    @SerializedName("status")
    private String status;
    @SerializedName("pg_name")
    private String pgName;
    @SerializedName("site_id")
    private String siteId;
    @SerializedName("user_initiator")
    private String userInitiator;
    /**
     * This key has no underscores, unlike the others, so the annotation must stay exactly as
     * written to match the JSON.
     */
    @SerializedName("primarykeyvalue")
    private String primarykeyvalue;

    @SerializedName("direct_link")
    private String directLink;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPgName() {
        return pgName;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getUserInitiator() {
        return userInitiator;
    }

    public void setUserInitiator(String userInitiator) {
        this.userInitiator = userInitiator;
    }

    public String getPrimarykeyvalue() {
        return primarykeyvalue;
    }

    public void setPrimarykeyvalue(String primarykeyvalue) {
        this.primarykeyvalue = primarykeyvalue;
    }

    public String getDirectLink() {
        return directLink;
    }

    public void setDirectLink(String directLink) {
        this.directLink = directLink;
    }
}
