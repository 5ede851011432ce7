package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding a PM history row: status is the text "true" on success.
 */
public class AddPmHistoryResp {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
