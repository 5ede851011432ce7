package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a request that sends an approval notification: status is the text "true" on success.
 */
public class SendNotificationResp {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
