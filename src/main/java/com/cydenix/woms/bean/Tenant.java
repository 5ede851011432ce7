/*
 * Carries a tenant's id, legal name and name as three Strings that Gson maps to the snake_case
 * keys in the annotations, with plain accessors.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Tenant {

    /**
     * The field uses upper-case ID, so its accessors are getTenantID and setTenantID. The JSON key
     * stays tenant_id either way.
     */
    @SerializedName("tenant_id")
    private String tenantID;
    @SerializedName("legal_name")
    private String legalName;
    @SerializedName("tenant_name")
    private String tenantName;

    /**
     * 
     * @return
     *     The tenantID
     */
    public String getTenantID() {
        return tenantID;
    }

    /**
     * 
     * @param tenantID
     *     The tenant_id
     */
    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    /**
     * 
     * @return
     *     The legalName
     */
    public String getLegalName() {
        return legalName;
    }

    /**
     * 
     * @param legalName
     *     The legal_name
     */
    public void setLegalName(String legalName) {
        this.legalName = legalName;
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
     * Public override of Object.finalize with an empty body. It does no cleanup, so calling it
     * directly has no effect.
     */
    @Override
    public void finalize() throws Throwable {
    }
}
