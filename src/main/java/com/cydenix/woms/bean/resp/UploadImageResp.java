package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a picture upload: status is the text "true" when the file was kept.
 */
public class UploadImageResp {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
