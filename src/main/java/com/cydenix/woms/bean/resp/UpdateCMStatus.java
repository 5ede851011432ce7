package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a change of a CM order or trouble ticket: status is the text "true" on success.
 */
public class UpdateCMStatus {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
