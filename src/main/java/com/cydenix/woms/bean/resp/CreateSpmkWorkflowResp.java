/*
 * Gson fills this bean from a JSON reply carrying wf_trx_id and status; status stays a string, so
 * RESP_TRUE supplies its true text.
 */
package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

public class CreateSpmkWorkflowResp {
    public static final String RESP_TRUE = "true";
    @SerializedName("wf_trx_id")
    private String wfTrxId;
    @SerializedName("status")
    private String status;

    public String getWfTrxId() {
        return wfTrxId;
    }

    public void setWfTrxId(String wfTrxId) {
        this.wfTrxId = wfTrxId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
