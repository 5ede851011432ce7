package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a change of a PM order: status is the text "true" on success.
 */
public class UpdatePmStatus {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
