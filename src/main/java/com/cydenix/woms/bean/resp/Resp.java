package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The plain reply of an update: status is the text "true" when the server did it.
 */
public class Resp {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
