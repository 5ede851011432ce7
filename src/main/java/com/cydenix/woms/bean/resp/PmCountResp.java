package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The number of PM orders the server counted, as text holding an integer.
 */
public class PmCountResp {
    @SerializedName("count")
    private String count;

    public String getCount() {
        return count;
    }
}
